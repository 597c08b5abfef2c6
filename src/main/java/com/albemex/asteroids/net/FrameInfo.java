package com.albemex.asteroids.net;

public class FrameInfo {
	public static int VECTOR_RAM_SIZE = 1024;

	/**
	 * 1026 = 1024 vector RAM bytes + 2 trailing bytes. DatagramReceiver reads index 1025.
	 */
	public static int MAME_DATAGRAM_SIZE = VECTOR_RAM_SIZE + 2; // vector ram plus frame info (center, clip ...)
	/**
	 * 6 signature bytes + key bitmask + serial, matching the layout built by KeysDatagram.getData.
	 */
	public static int KEYS_DATAGRAM_SIZE = 8; // header plus 1 byte for key information plus 1 for sequence number

	// OPCODES
	public static final int OPCODE_LABS		= 10;              //0x000A //Load ABSolute coordinates
	public static final int OPCODE_HALT		= 11;              //0x000B
	public static final int OPCODE_JSRL		= 12;              //0x000C //Jump to Subroutine
	public static final int OPCODE_RTSL		= 13;              //0x000D //ReTurn from Subroutine
	public static final int OPCODE_JMPL		= 14;              //0x000E //JuMP
	public static final int OPCODE_SVEC		= 15;              //0x000F //Short VECtor
	
	/* subroutine addresses, needed to track position and scale factor */
	public static final int JSRL_ASTEROID_TYPE_1	= 0x8F3;
	public static final int JSRL_ASTEROID_TYPE_2	= 0x8FF;
	public static final int JSRL_ASTEROID_TYPE_3	= 0x90D;
	public static final int JSRL_ASTEROID_TYPE_4	= 0x91A;
	public static final int JSRL_UFO				= 0x929;
	public static final int JSRL_SHIP				= 0xA6D;
	public static final int JSRL_SPACE				= 0xB2C;
	public static final int JSRL_0					= 0xADD; 
	public static final int JSRL_1					= 0xB2E;
	public static final int JSRL_2					= 0xB32;
	public static final int JSRL_3					= 0xB3A;
	public static final int JSRL_4					= 0xB41;
	public static final int JSRL_5					= 0xB48;
	public static final int JSRL_6					= 0xB4F;
	public static final int JSRL_7					= 0xB56;
	public static final int JSRL_8					= 0xB5B;
	public static final int JSRL_9					= 0xB63;

	/* keys datagram signature and keyboard status bits */
	public static final byte[] KEYS_SIGNATURE = new byte[] { 'c', 't', 'm', 'a', 'm', 'e' };
	/**
	 * Distinct bits ORed into byte 6 of the keys datagram, so any keys can be combined.
	 */
	public static final int KEY_WARP	= 1;
	public static final int KEY_FIRE	= 2;
	public static final int KEY_THRUST	= 4;
	public static final int KEY_RIGHT	= 8;
	public static final int KEY_LEFT	= 16;

	/**
	 * Java bytes are signed. The mask maps them to 0..255, so (byte)0xF3, which is -13, returns
	 * 243.
	 */
	public static int asInt(byte byteValue) {
		return byteValue & 0xFF;
	}
	
}
