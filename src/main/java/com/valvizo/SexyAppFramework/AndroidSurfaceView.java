package com.valvizo.SexyAppFramework;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL surface the engine draws on. Its renderer hands surface creation, size changes and
 * frames to the engine; touches and keys are queued in the AndroidUIEventManager; surface
 * creation and destruction are told to the activity.
 */
public class AndroidSurfaceView extends GLSurfaceView
{
    private final AndroidUIEventManager mUIEventManager;
    private final SexyAppFrameworkActivity mActivity;
    private final int mGLESVersion;
    private boolean mUseNumericKeyboard = false;

    public AndroidSurfaceView(Context context, WindowManager windowManager, AndroidUIEventManager uiEventManager, int glesVersion, SexyAppFrameworkActivity activity)
    {
        super(context);
        mUIEventManager = uiEventManager;
        mGLESVersion = glesVersion;
        mActivity = activity;
    }

    /** The surface keeps the display's size, so the engine sees no resize when the window settles. */
    public void SetScreenSizeInPixels(int width, int height)
    {
        getHolder().setFixedSize(width, height);
    }

    public void init()
    {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setEGLContextClientVersion(mGLESVersion);
        setRenderer(new Renderer()
        {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config)
            {
                Native_onSurfaceCreated();
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height)
            {
                Native_onSurfaceChanged(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl)
            {
                Native_onDrawFrame();
            }
        });
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void Resume()
    {
        onResume();
    }

    public void Pause()
    {
        onPause();
    }

    /** Frames are drawn continuously only while the app has focus. */
    public void SetFocusState(boolean focused)
    {
        setRenderMode(focused ? RENDERMODE_CONTINUOUSLY : RENDERMODE_WHEN_DIRTY);
    }

    public void setUseNumericKeyboard(boolean useNumericKeyboard)
    {
        mUseNumericKeyboard = useNumericKeyboard;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        super.surfaceCreated(holder);
        mActivity.onSurfaceCreated();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        mActivity.onSurfaceDestroyed();
        super.surfaceDestroyed(holder);
    }

    @Override
    public boolean onCheckIsTextEditor()
    {
        return true;
    }

    /** The soft keyboard's text comes back as key events (a non-editor BaseInputConnection). */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        outAttrs.inputType = mUseNumericKeyboard ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return new BaseInputConnection(this, false);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mActivity.IsKeyboardShowing())
            mActivity.onKeyboardDismissedWithBackButton();
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE)
        {
            for (int i = 0; i < event.getPointerCount(); i++)
                mUIEventManager.HandleTouch(action, event.getPointerId(i), event.getX(i), event.getY(i));
        }
        else
        {
            int i = event.getActionIndex();
            mUIEventManager.HandleTouch(action, event.getPointerId(i), event.getX(i), event.getY(i));
        }
        return true;
    }

    /** System keys (back, volume, ...) are left to the system; the rest go to the engine. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (event.isSystem())
            return super.onKeyDown(keyCode, event);
        mUIEventManager.HandleKey(event.getAction(), keyCode, event.getUnicodeChar());
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (event.isSystem())
            return super.onKeyUp(keyCode, event);
        mUIEventManager.HandleKey(event.getAction(), keyCode, event.getUnicodeChar());
        return true;
    }

    /** Text committed in one go (a composed word, a suggestion) comes as one event; each character goes on as a typed key. */
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
    {
        if (keyCode != KeyEvent.KEYCODE_UNKNOWN || event.getCharacters() == null)
            return super.onKeyMultiple(keyCode, repeatCount, event);
        event.getCharacters().codePoints().forEach(c -> {
            mUIEventManager.HandleKey(KeyEvent.ACTION_DOWN, keyCode, c);
            mUIEventManager.HandleKey(KeyEvent.ACTION_UP, keyCode, c);
        });
        return true;
    }

    private native void Native_onSurfaceCreated();
    private native void Native_onSurfaceChanged(int width, int height);
    private native void Native_onDrawFrame();
}
