/*
 * Runs the MIDlet lifecycle, handing start and exit screens to VservManager and showing the game
 * only once VservManager.startMainApp is true. Until then, startApp builds a config table and
 * calls showAtStart, and destroyApp builds a fresh one and calls showAtEnd. startMainApp shows
 * whatever gameScreen holds, so constructorMainApp must have run before it.
 */
package mimebex.khushboo.butterflyCatcher;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class BFlyMidlet extends MIDlet {
     private GameScreen gameScreen;
    static Hashtable configHashTable;
    /**
     * Set by the first startApp that reaches the VservManager path. Nothing in this class clears
     * it, so later startApp calls before startMainApp turns true do nothing.
     */
    static boolean isStartInstanceRunning;

    public BFlyMidlet() {
    }
    
    public void startMainApp() {
        Display.getDisplay(this).setCurrent( gameScreen);
    }
    public void pauseMainApp() {
        
    }
    public void destroyMainApp(boolean unconditional) {
 // The screen is dropped before the end screen is requested, so a later startMainApp would show
 // null.
 this.gameScreen = null;
                 BFlyMidlet.configHashTable = new Hashtable();
                 BFlyMidlet.configHashTable.put("appId", "3341");
                 BFlyMidlet.configHashTable.put("viewMandatory","true");
                 VservManager vservManager = new VservManager(this, BFlyMidlet.configHashTable);
                vservManager.showAtEnd();
    }
    public void pauseApp() {
        // Pause is forwarded only after the game has started, so the start screen is never paused
        // into the game.
        if (!VservManager.startMainApp)
            return;
        pauseMainApp();

    }
    public void destroyApp(boolean unconditional) {
        destroyMainApp(unconditional);
    }

    public void constructorMainApp () {
         gameScreen = new GameScreen(this);
        gameScreen.init();
    }
   protected void startApp() {
        if (VservManager.startMainApp) {
            startMainApp();
            return;
        }

        // The guard stops a second startApp call, such as a resume while the start screen is still
        // up, from building a second VservManager.
        if (isStartInstanceRunning)
            return;
        isStartInstanceRunning = true;
        configHashTable = new Hashtable();
        configHashTable.put("appId", "3341");
        configHashTable.put("viewMandatory","true");
        VservManager vservManager = new VservManager(this, configHashTable);
     vservManager.showAtStart();

    }




}
