package mimebex.khushboo.butterflyCatcher;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.GameCanvasKeyAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts BFlyMidlet once per JVM in MicroEmulator's headless phone, then stops the game loop so
 * that tests run its passes themselves, with keys pressed through the phone.
 */
final class Phone {
    static BFlyMidlet midlet;
    private static GameScreen screen;

    static synchronized GameScreen screen() throws Exception {
        if (screen == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--appclassloader", "system", "--device",
                    "org/microemu/device/large/device.xml", BFlyMidlet.class.getName()});
            midlet = (BFlyMidlet) MIDletBridge.getCurrentMIDlet();
            screen = (GameScreen) shown(Display.getDisplay(midlet), GameScreen.class);
            screen.running = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                for (StackTraceElement e : t.getStackTrace()) {
                    if (e.getClassName().equals(GameScreen.class.getName())) {
                        t.join();
                    }
                }
            }
        }
        return screen;
    }

    /** Waits for the display to show a screen of that type; setCurrent takes effect later. */
    static Displayable shown(Display display, Class type) throws InterruptedException {
        for (int i = 0; i < 200 && !type.isInstance(display.getCurrent()); i++) {
            Thread.sleep(50);
        }
        return display.getCurrent();
    }

    /** Loads the level afresh, parks the butterflies and the extra item far right, lets the player land. */
    static GameScreen reset(int level) throws Exception {
        GameScreen screen = screen();
        screen.level = level;
        screen.loadLevel();
        for (int i = 0; i < screen.butterflies.length; i++) {
            screen.butterflies[i].kind = 4;
            screen.butterflies[i].spawnAt(1000);
        }
        screen.extraItem.spawnAt(1000);
        screen.energy = 50;
        screen.lastGroup = -1;
        screen.bonus.setVisible(false);
        screen.player.setVisible(true);
        screen.running = true;
        keys().setActualKeyState(screen, 0);
        screen.getKeyStates();
        steps(10);
        return screen;
    }

    static GameCanvasKeyAccess keys() {
        return MIDletBridge.getGameCanvasKeyAccess(screen);
    }

    /** One pass with the game key (a Canvas game action) pressed, then released. */
    static void tap(int gameAction) {
        keys().recordKeyPressed(screen, gameAction);
        keys().recordKeyReleased(screen, gameAction);
        screen.step();
    }

    static void hold(int gameAction, int passes) {
        keys().recordKeyPressed(screen, gameAction);
        steps(passes);
        keys().recordKeyReleased(screen, gameAction);
    }

    static void steps(int passes) {
        for (int i = 0; i < passes; i++) {
            screen.step();
        }
    }

    /** A pixel of what the screen shows now, as 0xRRGGBB. */
    static int pixel(int x, int y) {
        Image shown = Image.createImage(240, 320);
        screen.paint(shown.getGraphics());
        int[] rgb = new int[1];
        shown.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Puts the butterfly over the player and runs the pass that catches it. */
    static void catchWith(Butterfly b) {
        b.setPosition(screen.player.getX() + 15, screen.player.getY() + 15);
        screen.step();
    }
}
