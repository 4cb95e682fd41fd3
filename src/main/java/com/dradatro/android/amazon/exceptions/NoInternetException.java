package com.dradatro.android.amazon.exceptions;

/**
 * No network connection to download over.
 */
public class NoInternetException extends Exception
{
}
