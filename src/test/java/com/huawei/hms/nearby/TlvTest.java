package com.huawei.hms.nearby;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The TLV framing every control and data packet of the Nearby channel travels in. */
@RunWith(RobolectricTestRunner.class)
public class TlvTest {
    @Test
    public void parseRejectsBadLengthsAndTypes() {
        byte[] packet = new byte[10];
        Tlv.writeTo(new Tlv((byte) 6, (byte) 0, new byte[6]), packet, false);
        assertNull(Tlv.parse(packet, 9, null)); // length field says 6 + 4
        assertNull(Tlv.parse(packet, 11, null)); // longer than the buffer
        assertNull(Tlv.parse(new byte[4], 4, null)); // header alone
        packet[0] = (byte) 0x80;
        assertNull(Tlv.parse(packet, 10, null)); // type must be positive
    }

    @Test
    public void writeToRefusesOversizedValuesAndShortBuffers() {
        assertFalse(Tlv.writeTo(new Tlv((byte) 1, (byte) 0, new byte[65536]), new byte[65540], false));
        assertFalse(Tlv.writeTo(new Tlv((byte) 1, (byte) 0, new byte[8]), new byte[11], false));
    }
}
