package util;

/**
 * The listener TTSEngine.createNumberCommand takes along with the number; the engines call
 * nothing on it.
 */
public class NumberCommandListener
{
}
