package com.renlevio.growthscore;

/**
 * Holds the unchecked exception for lookups outside a table's range.
 */
public final class Table {

  /**
   * Exception thrown when a lookup falls outside the range of a table.
   */
  public static final class OutOfRange extends RuntimeException {

    /** Constructs this runtime exception with the specified message. */
    public OutOfRange(String message) {
      // Unchecked, so callers need not declare it; the message is passed through unchanged.
      super(message);
    }
  }
}
