package unnamed;

/** Type of AddNewPatient.pendingWatcher, a field that nothing assigns or reads. */
public final class PendingWatcher {
}
