package com.valvizo.SexyAppFramework;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/**
 * Queues UI events on the UI thread until the engine collects them through
 * SexyAppFrameworkActivity.UI_ProcessEvents, usually from its render thread.
 * Each event is written as five ints: its type, then its four values (unused ones are 0).
 */
public class AndroidUIEventManager
{
    public static final int EVENT_GOT_FOCUS    = 1;
    public static final int EVENT_LOST_FOCUS   = 2;
    public static final int EVENT_BACK_PRESSED = 3;
    /** values: MotionEvent action (masked), pointer id, x, y (pixels) */
    public static final int EVENT_TOUCH        = 4;
    /** values: KeyEvent action, key code, unicode character, 0 */
    public static final int EVENT_KEY          = 5;
    public static final int EVENT_SIZE = 5 * 4;

    private final ArrayDeque<int[]> mEvents = new ArrayDeque<int[]>();

    private synchronized void Queue(int type, int a, int b, int c, int d)
    {
        mEvents.add(new int[] { type, a, b, c, d });
    }

    public void HandleGotFocus()
    {
        Queue(EVENT_GOT_FOCUS, 0, 0, 0, 0);
    }

    public void HandleLostFocus()
    {
        Queue(EVENT_LOST_FOCUS, 0, 0, 0, 0);
    }

    public void onBackButtonPressed()
    {
        Queue(EVENT_BACK_PRESSED, 0, 0, 0, 0);
    }

    public void HandleTouch(int action, int pointerId, float x, float y)
    {
        Queue(EVENT_TOUCH, action, pointerId, Math.round(x), Math.round(y));
    }

    public void HandleKey(int action, int keyCode, int unicodeChar)
    {
        Queue(EVENT_KEY, action, keyCode, unicodeChar, 0);
    }

    /**
     * Writes as many queued events as fit from the buffer's position on, oldest first; the rest
     * stay queued for the next call. Answers whether any event was written.
     */
    public synchronized boolean ProcessEvents(ByteBuffer buffer)
    {
        boolean wroteAny = false;
        while (!mEvents.isEmpty() && buffer.remaining() >= EVENT_SIZE)
        {
            for (int value : mEvents.poll())
                buffer.putInt(value);
            wroteAny = true;
        }
        return wroteAny;
    }
}
