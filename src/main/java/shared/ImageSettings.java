/*
 * A single Setting stored under "image_max_size", which reads 1024 until another value is written.
 */
package shared;

import app.drag.Setting;

/**
 * The stored image settings: the longest side, in pixels, that a session's picture is sized to.
 */
public class ImageSettings
{
    public final Setting<Integer> maxSize = new Setting<Integer>("image_max_size", 1024);
}
