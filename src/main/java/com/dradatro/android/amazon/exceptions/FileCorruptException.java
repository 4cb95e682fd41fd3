package com.dradatro.android.amazon.exceptions;

/**
 * The downloaded file could not be put in place (a failed move or a broken zip).
 */
public class FileCorruptException extends Exception
{
}
