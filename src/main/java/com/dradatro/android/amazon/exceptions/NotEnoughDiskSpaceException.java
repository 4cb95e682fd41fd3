package com.dradatro.android.amazon.exceptions;

/**
 * The file to download does not fit into the free space of its folder.
 */
public class NotEnoughDiskSpaceException extends Exception
{
}
