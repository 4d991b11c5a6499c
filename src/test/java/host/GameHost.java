package host;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.log.Logger;

import server.GameServer;

/**
 * Runs core.GameMIDlet in MicroEmulator's headless host, as `org.microemu.app.Headless core.GameMIDlet` does,
 * and drives it through the host's own key and pointer entry points. The game's classes live in the host's
 * MIDlet class loader, so they are reached by name.
 */
public final class GameHost {
    /**
     * Negative key codes, passed as they are to the display's keyPressed and keyReleased.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** The stand-in's socket port (its HTTP port is the next one); -Dtest.port moves both, -Dhttp.proxyPort must follow. */
    public static final int PORT = Integer.getInteger("test.port", 3100);

    private final Common common;
    private final Thread loop;
    private ClassLoader loader;

    static {
        // Runs once per class load and removes the emulator's log output for every host in this
        // JVM.
        Logger.removeAllAppenders();
    }

    private GameHost(RecordStoreManager rms) throws Exception {
        Headless headless = new Headless();
        // Headless keeps its Common in the private field "emulator", so it is read through
        // reflection.
        common = (Common) field(Headless.class, "emulator").get(headless);
        List<String> params = new ArrayList<>();
        params.add("--rms");
        params.add("memory");
        params.add("core.GameMIDlet");
        // "--rms memory" holds the record stores in memory, so start() always begins empty.
        // restart() passes the old manager to keep them.
        common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        if (rms != null) {
            common.setRecordStoreManager(rms);
        }
        // initMIDlet runs on its own thread so the test thread can send keys. As a daemon thread,
        // a hung MIDlet does not keep the JVM alive.
        loop = new Thread(() -> common.initMIDlet(true), "midlet");
        loop.setDaemon(true);
        loop.start();
        // The constructor returns only once the MIDlet exists and pages 0 and 2 are up.
        waitFor("the title menu", () -> MIDletBridge.getCurrentMIDlet() != null && page(2) != null && page(0) != null);
        // Only a port other than 3100 rewrites the static serverAddress. It is reached through the
        // MIDlet's class loader once the title menu is up.
        if (PORT != 3100) {
            try {
                field(cls("core.GameMIDlet"), "serverAddress").set(null, "server.example:" + PORT);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the stand-in game server on this machine. */
    public static GameServer startServer() throws Exception {
        // The HTTP port is always the socket port plus one.
        return GameServer.start(PORT, PORT + 1);
    }

    /** Starts the MIDlet with empty RMS. */
    public static GameHost start() throws Exception {
        return new GameHost(null);
    }

    /** Stops this MIDlet and starts it again on the same RMS, as the next start on the same phone. */
    public GameHost restart() throws Exception {
        stop();
        return new GameHost(common.getRecordStoreManager());
    }

    public void stop() throws InterruptedException {
        call("core.GameMIDlet", "stop");
        // Waits at most 5 s. isRunning() tells whether the thread really ended.
        loop.join(5000);
    }

    public boolean isRunning() {
        return loop.isAlive();
    }

    public Class<?> cls(String name) {
        try {
            // The loader is cached on first use. restart() builds a new GameHost, so the new
            // MIDlet's loader is looked up again.
            if (loader == null) {
                loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
            }
            return Class.forName(name, true, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    /** Calls a static method of a game class (by name) or a method of a game object. */
    public Object call(Object target, String method, Object... args) {
        // A String target names a class for a static call. Any other object is the receiver of an
        // instance call.
        Class<?> c = target instanceof String ? cls((String) target) : target.getClass();
        Object self = target instanceof String ? null : target;
        // Searches the class and then its superclasses. The first method matching name, argument
        // count, argument types and static-ness is called.
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (m.getName().equals(method) && fits(m.getParameterTypes(), args)
                        && Modifier.isStatic(m.getModifiers()) == (self == null)) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(self, args);
                    } catch (Exception e) {
                        // Failures become a RuntimeException. waitFor takes a RuntimeException as
                        // "not yet", so inside a condition a failing call is simply retried.
                        throw new IllegalStateException(method, e);
                    }
                }
            }
        }
        throw new IllegalArgumentException("no method " + method + " in " + c);
    }

    /** Reads a field of a game object, or a static field of a game class given by name. */
    public Object get(Object target, String name) {
        try {
            Class<?> c = target instanceof String ? cls((String) target) : target.getClass();
            return field(c, name).get(target instanceof String ? null : target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(name, e);
        }
    }

    public Object page(int level) {
        return call("unnamed.GameScreen", "getPage", level);
    }

    /** The screen at the end of a page's chain: the one that gets the input. */
    public Object top(int level) {
        Object node = page(level);
        for (Object next = node; next != null; next = call(node, "getNext")) {
            node = next;
        }
        return node;
    }

    /** The name of the screen that gets the input now: the chain tail of the highest page. */
    public String screen() {
        // Pages are checked from 7 down to 0, so the highest open page decides.
        for (int level = 7; level >= 0; level--) {
            if (page(level) != null) {
                return top(level).getClass().getSimpleName();
            }
        }
        return null;
    }

    /** The text of the message box (a ListMenu on page 6) shown now, or null. */
    public String message() {
        // Page 6 open means a message box is shown.
        return page(6) == null ? null : String.valueOf(get(top(6), "message"));
    }

    /** Waits for a message box with this text in it, and closes it as the user does (right soft key). */
    public void closeMessage(String part) {
        waitFor("a message with \"" + part + "\"", () -> message() != null && message().contains(part));
        key(RIGHT_SOFT);
    }

    public void key(int keyCode) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        // Three frames, about 180 ms, between press and release give the game's loop time to see
        // the key held.
        frames(3);
        display.keyReleased(keyCode);
        frames(3);
    }

    public void tap(int x, int y) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.pointerPressed(x, y);
        frames(2);
        display.pointerReleased(x, y);
        frames(3);
    }

    /** The LCDUI screen shown now (the game canvas, a text form, an alert...). */
    public Displayable shown() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** Types into the shown form's first field or text box, then chooses the command with this label. */
    public void enter(String text, String command) {
        Displayable d = shown();
        if (d instanceof Form) {
            ((TextField) ((Form) d).get(0)).setString(text);
        } else {
            ((TextBox) d).setString(text);
        }
        choose(command);
    }

    /** Dismisses the shown alert, as its default command does. */
    public void dismiss() {
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, shown());
        frames(3);
    }

    /** Chooses a command of the shown LCDUI screen by its label. */
    public void choose(String label) {
        Displayable d = shown();
        try {
            Method commands = Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            // Displayable's command list is read through reflection.
            for (Object c : (Vector<?>) commands.invoke(d)) {
                if (((Command) c).getLabel().equals(label)) {
                    MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) c, d);
                    frames(3);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Reached only when no command has this label. Reflection errors are wrapped above
        // instead.
        fail("no command " + label + " on " + d);
    }

    public void frames(int n) {
        try {
            // A frame here is 60 ms of wall time, not a count of the game's own frames.
            Thread.sleep(60L * n);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void waitFor(String what, BooleanSupplier condition) {
        // The limit is 15 s. Exceptions thrown by the condition while the game builds its screens
        // count as false and are retried.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // the game is still setting up what the condition reads
            }
            frames(1);
        }
        // The failure message names the screen in front at that moment.
        fail("timed out waiting for " + what + "; screen now: " + screen());
    }

    private static Field field(Class<?> c, String name) {
        // The search goes up the superclasses and the first match wins, so a subclass field hides
        // a superclass field of the same name.
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + c);
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        // A null argument fits any parameter. A primitive parameter is compared through its
        // wrapper class.
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i].isPrimitive() ? box(types[i]) : types[i];
            if (args[i] != null && !t.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> p) {
        if (p == int.class) return Integer.class;
        if (p == boolean.class) return Boolean.class;
        if (p == long.class) return Long.class;
        if (p == byte.class) return Byte.class;
        if (p == short.class) return Short.class;
        if (p == char.class) return Character.class;
        return p;
    }
}
