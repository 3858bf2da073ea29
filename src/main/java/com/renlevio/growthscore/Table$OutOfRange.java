package com.renlevio.growthscore;

/**
 * Exception thrown when a lookup falls outside the range of a table.
 */
public final class Table$OutOfRange extends RuntimeException {

  /** Constructs this runtime exception with the specified message. */
  public Table$OutOfRange(String message) {
    // Unchecked, so callers need not declare it; the message is passed through unchanged.
    super(message);
  }
}
