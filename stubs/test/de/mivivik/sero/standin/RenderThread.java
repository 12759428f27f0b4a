// Stand-in for the device's side of a libGDX app: OpenGL ES (a GL10 that draws nothing, answering
// zeros, a name for glGetString and rising ids for glGenTextures), and GLSurfaceView's render thread,
// which never gets a surface under Robolectric. It plays that thread's part: it sets the GL up, gives
// the surface its 1280x720 size and draws frame after frame, idling the main looper after each, and
// it passes touches and keys through the game view as the touch screen and keys would.
package de.mivivik.sero.standin;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Timer;

public class RenderThread {
	public static final int WIDTH = 1280;
	public static final int HEIGHT = 720;
	private static final long WAIT_LIMIT_NANOS = 20_000_000_000L;

	public final ActivityController<? extends AndroidApplication> controller;
	public final AndroidApplication activity;
	private final AndroidGraphics graphics;
	private final GL10 gl;
	private int lastTextureId;
	private boolean surfaceCreated;

	/** Starts the activity as the launcher does; its surface comes with {@link #createSurface()}. */
	public static RenderThread launch(Class<? extends AndroidApplication> activityClass) throws ReflectiveOperationException {
		if (Gdx.app != null)
			startTimerAnew();
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
		return new RenderThread(Robolectric.buildActivity(activityClass).setup());
	}

	/**
	 * Each launch stands for a new process, but the JVM's libGDX classes stay loaded: the Timer's thread,
	 * a process-wide static bound to the app that first used it, is dropped with the shared Timer and
	 * all pending tasks.
	 */
	@SuppressWarnings("unchecked")
	private static void startTimerAnew() throws ReflectiveOperationException {
		Field instances = Timer.class.getDeclaredField("instances");
		instances.setAccessible(true);
		com.badlogic.gdx.utils.Array<Timer> timers = (com.badlogic.gdx.utils.Array<Timer>) instances.get(null);
		synchronized (timers) {
			for (Timer timer : timers)
				timer.clear();
			timers.clear();
		}
		for (String name : new String[] { "thread", "instance" }) {
			Field field = Timer.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	private RenderThread(ActivityController<? extends AndroidApplication> controller) {
		this.controller = controller;
		this.activity = controller.get();
		this.graphics = (AndroidGraphics) activity.getGraphics();
		this.gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> gl(method, args));
		idle();
	}

	private Object gl(Method method, Object[] args) {
		if (method.getName().equals("glGenTextures")) {
			IntBuffer ids = (IntBuffer) args[1];
			for (int i = 0; i < (Integer) args[0]; i++)
				ids.put(ids.position() + i, ++lastTextureId);
		}
		Class<?> type = method.getReturnType();
		if (type == String.class)
			return "OpenGL ES stand-in";
		return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
	}

	/** The surface is up: the GL is set up as onSurfaceCreated does, then the size is given. */
	public void createSurface() throws ReflectiveOperationException {
		Method setupGL = AndroidGraphics.class.getDeclaredMethod("setupGL", GL10.class);
		setupGL.setAccessible(true);
		setupGL.invoke(graphics, gl);
		graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
		surfaceCreated = true;
		idle();
	}

	public View gameView() {
		return graphics.getView();
	}

	public void frame() {
		// Draws on the calling thread, and only when asked; GLSurfaceView draws on a thread of its
		// own.
		graphics.onDrawFrame(gl);
		idle();
	}

	/** Draws frames for the given real time, which libGDX's Timer and the actions run on. */
	public void frames(float seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (System.nanoTime() < end) {
			frame();
			rest(10);
		}
	}

	public void framesUntil(BooleanSupplier condition) {
		long end = System.nanoTime() + WAIT_LIMIT_NANOS;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end)
				throw new AssertionError("not reached within " + WAIT_LIMIT_NANOS / 1_000_000_000 + " s of frames");
			frame();
			rest(10);
		}
	}

	/** A tap at screen coordinates, y down from the top. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void tap(Actor actor) {
		Vector2 center = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		actor.getStage().stageToScreenCoordinates(center);
		tap(center.x, center.y);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		gameView().dispatchTouchEvent(event);
		event.recycle();
		frame();
	}

	public void key(int keyCode) {
		gameView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		frame();
		gameView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frame();
	}

	/** onPause waits until the render thread has paused the game, so frames are drawn on a thread of their own meanwhile. */
	public void pause() throws InterruptedException {
		whileRendering(() -> controller.pause());
	}

	public void resume() {
		controller.resume();
		frame();
	}

	/** The app closes: paused, its game disposed by the render thread, destroyed. A device's surface is up before that. */
	public void finish() throws ReflectiveOperationException, InterruptedException {
		if (!surfaceCreated)
			createSurface();
		activity.finish();
		whileRendering(() -> controller.pause().stop().destroy());
	}

	private void whileRendering(Runnable lifecycleStep) throws InterruptedException {
		AtomicBoolean done = new AtomicBoolean();
		Thread renderThread = new Thread(() -> {
			while (!done.get()) {
				graphics.onDrawFrame(gl);
				rest(5);
			}
		}, "GLThread stand-in");
		renderThread.start();
		try {
			lifecycleStep.run();
		} finally {
			done.set(true);
			renderThread.join();
		}
		idle();
	}

	/** Real time: Robolectric's SystemClock.sleep only moves its own clock. */
	private static void rest(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
