/*
 * Checks that destroyApp(true) on the MIDlet Phone started makes MicroEmulator stop reporting it
 * as the current MIDlet.
 */
package mimebex.khushboo.butterflyCatcher;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void destroyAppEndsTheMidlet() throws Exception {
        Phone.screen();
        assertSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
        Phone.midlet.destroyApp(true);
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
