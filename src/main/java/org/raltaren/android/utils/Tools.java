package org.raltaren.android.utils;

public final class Tools {
}
