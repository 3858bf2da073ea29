package unnamed;

/** Type of AddNewPatient.pendingTask, a field that nothing assigns or reads. */
public final class PendingTask {
}
