package mimebex.khushboo.butterflyCatcher;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the Vserv ad SDK's VservManager, an ad service that is not rebuilt here. It shows
 * no ad: showAtStart hands the MIDlet straight to its own start, and showAtEnd ends the MIDlet.
 */
public class VservManager {
    static boolean startMainApp;
    private MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        startMainApp = true;
        ((BFlyMidlet) midlet).constructorMainApp();
        ((BFlyMidlet) midlet).startMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
