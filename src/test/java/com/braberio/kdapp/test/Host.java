package com.braberio.kdapp.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

/**
 * The host's part under Robolectric: runs the main looper along with real time, starts the
 * activities and services that the app starts, and stops and destroys those that the app stops;
 * when the app kills its process, everything ends.
 */
public class Host {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Intent> stackIntents = new ArrayList<>();
	private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	private final List<Activity> started = new ArrayList<>();
	private final List<Service> startedServices = new ArrayList<>();
	private final java.util.Set<Thread> threadsBefore = Thread.getAllStackTraces().keySet();
	private final java.util.Set<Activity> stopped = new java.util.HashSet<>();
	/** Activity intents that no class of the app takes (other apps: installer, viewer), in order. */
	public final List<Intent> outside = new ArrayList<>();
	/** Intents started for a result: the caller hears back even when no result was set. */
	private final java.util.Set<Intent> forResult = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

	public Activity launch(Class<? extends Activity> cls) {
		return open(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The activity on top, or null when all are finished. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Every activity started so far, in order. */
	public List<Activity> started() {
		return started;
	}

	public Service service(Class<? extends Service> cls) {
		ServiceController<? extends Service> c = services.get(cls);
		return c == null ? null : c.get();
	}

	/** Runs the app for ms milliseconds of real time. */
	public void run(long ms) {
		until(() -> false, ms);
	}

	/** Runs the app until the condition holds; false when the time ran out. */
	public boolean until(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			step();
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the app until an activity of this class is on top. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T await(Class<T> cls, long ms) {
		until(() -> cls.isInstance(top()), ms);
		if (!cls.isInstance(top())) {
			throw new AssertionError("no " + cls.getSimpleName() + " on top but " + top());
		}
		return (T) top();
	}

	public void step() {
		if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
			close();
			return;
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
		Intent i;
		org.robolectric.shadows.ShadowActivity.IntentForResult r;
		while (top() != null && (r = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			if (r.requestCode >= 0) {
				forResult.add(r.intent);
			}
		}
		while ((i = app.getNextStartedActivity()) != null) {
			if (i.getComponent() == null) {
				outside.add(i);
			} else {
				open(i);
			}
		}
		// a service that stopped itself ends before the ones it started begin
		for (Class<?> cls : new ArrayList<>(services.keySet())) {
			ServiceController<? extends Service> c = services.get(cls);
			if (shadowOf(c.get()).isStoppedBySelf()) {
				services.remove(cls);
				c.destroy();
			}
		}
		while ((i = app.getNextStoppedService()) != null) {
			ServiceController<? extends Service> c = services.remove(component(i));
			if (c != null) {
				c.destroy();
			}
		}
		while ((i = app.getNextStartedService()) != null) {
			Class<? extends Service> cls = component(i).asSubclass(Service.class);
			ServiceController<? extends Service> c = services.get(cls);
			if (c == null) {
				c = Robolectric.buildService(cls, i).create();
				services.put(cls, c);
				startedServices.add(c.get());
			}
			c.withIntent(i).startCommand(0, 1);
		}
		for (int n = stack.size() - 1; n >= 0; n--) {
			ActivityController<? extends Activity> c = stack.get(n);
			if (c.get().isFinishing()) {
				boolean wasTop = n == stack.size() - 1;
				Activity a = c.get();
				end(c);
				stack.remove(n);
				Intent request = stackIntents.remove(n);
				if (wasTop && !stack.isEmpty()) {
					ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
					if (shadowOf(a).getResultIntent() != null || forResult.remove(request)) {
						shadowOf(back.get()).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
					}
					back.restart().resume();
					stopped.remove(back.get());
				}
			}
		}
	}

	/**
	 * Ends this session as close() does and returns a host for the next one. The closed link's
	 * service asks for a reconnect of the old session: not the next session's business.
	 */
	public Host next() {
		close();
		shadowOf((Application) RuntimeEnvironment.getApplication()).clearStartedServices();
		return new Host();
	}

	/**
	 * Ends what the last test left, as the process's end would: its services, its activities, the
	 * sockets that they and the app hold, and the threads that the app started. What those threads
	 * post before they end is dropped with the main looper's queue when the test ends.
	 */
	public void close() {
		for (ServiceController<? extends Service> c : services.values()) {
			c.destroy();
		}
		services.clear();
		for (int n = stack.size() - 1; n >= 0; n--) {
			end(stack.get(n));
		}
		stack.clear();
		List<Object> owners = new ArrayList<>(started);
		owners.addAll(startedServices);
		try {
			net.socketSingleTon.closesocket();
			for (Object o : owners) {
				for (java.lang.reflect.Field f : o.getClass().getDeclaredFields()) {
					if (f.getType() == java.net.DatagramSocket.class || java.net.Socket.class.isAssignableFrom(f.getType())) {
						f.setAccessible(true);
						java.io.Closeable socket = (java.io.Closeable) f.get(o);
						if (socket != null) {
							socket.close();
						}
					}
				}
			}
			// the app's own threads are Thread subclasses and HandlerThreads; plain Threads are idle pool workers
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (!threadsBefore.contains(t) && !t.isDaemon() && t.getClass() != Thread.class) {
					if (t instanceof android.os.HandlerThread) {
						((android.os.HandlerThread) t).quit();
					}
					t.join(5000);
				}
			}
		} catch (ReflectiveOperationException | java.io.IOException | InterruptedException e) {
			throw new RuntimeException(e);
		}
		// a thread may have opened the socket again before it ended
		net.socketSingleTon.closesocket();
		net.socketSingleTon.setinstance();
	}

	private Activity open(Intent i) {
		Class<? extends Activity> cls = component(i).asSubclass(Activity.class);
		if (!stack.isEmpty() && !stopped.contains(top())) {
			stack.get(stack.size() - 1).pause().stop();
			stopped.add(top());
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, i).setup();
		stack.add(c);
		stackIntents.add(i);
		started.add(c.get());
		return c.get();
	}

	private void end(ActivityController<? extends Activity> c) {
		if (!stopped.remove(c.get())) {
			c.pause().stop();
		}
		c.destroy();
	}

	private static Class<?> component(Intent i) {
		try {
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** A new account on the stub (or the one of that name), logged in on the register/login screen; returns the main screen. */
	public com.braberio.kdapp.test.Activity.MainActivity logIn(String name, String pass) {
		kdstub.KdStore.User u = kdstub.StubServers.store().find(name);
		if (u == null) {
			u = kdstub.StubServers.store().addUser(name, "昵称" + name, pass, "SYSTEM_HEAD_PICTURE:head_5");
		}
		return logIn(u, pass);
	}

	/** Logs in an account that the stub holds already, on the register/login screen; returns the main screen. */
	public com.braberio.kdapp.test.Activity.MainActivity logIn(kdstub.KdStore.User u, String pass) {
		Activity r = launch(com.braberio.kdapp.test.Activity.registerActivity.class);
		r.findViewById(R.id.but_login).performClick();
		type(r, R.id.edt_login_username, String.valueOf(u.id));
		type(r, R.id.edt_login_password, pass);
		r.findViewById(R.id.but_login).performClick();
		return await(com.braberio.kdapp.test.Activity.MainActivity.class, 20000);
	}

	/** The system pauses the activity on top and resumes it without stopping it, as a window put over part of it does. */
	public void pauseResume() {
		stack.get(stack.size() - 1).pause().resume();
	}

	/** A finger put down on v at (x, y), moved by dx and lifted. */
	public static void drag(View v, float x, float y, float dx) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	public static void type(Activity a, int id, String text) {
		((android.widget.EditText) a.findViewById(id)).setText(text);
	}

	/** The texts of the views that show, in tree order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int k = 0; k < g.getChildCount(); k++) {
				collect(g.getChildAt(k), out);
			}
		}
	}
}
