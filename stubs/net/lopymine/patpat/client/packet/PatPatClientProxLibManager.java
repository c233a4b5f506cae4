// Stand-in for the PatPat mod's proximity packet manager (outside code, not served here): only the
// flag that turns proximity packets off after a packet came from the server.
package net.lopymine.patpat.client.packet;

public class PatPatClientProxLibManager {
    private static boolean disabledBecauseReceivedPacketFromServer = false;
}
