package ladybug.engine;

import ladybug.parse.RelationType;
import ladybug.parse.ScalarType;
import ladybug.parse.SetType;
import ladybug.parse.Type;

/**
 * An abstract class representing a value within a model.
 */
public abstract class Value {
	/** the type of this value */
	private Type type;
	/** the textual description of this value, possibly null */
	private String descr;
	/** the sequence number for generated descriptions of unnamed values */
	private static int tempCount = 0;
	
	/**
	 * Lookup tables indexed by a byte value 0..255. They are filled once in the static block and
	 * read by numbits and maxbit.
	 */
	static private final int[] bitsInByte;
	static private final int[] maxInByte;
	
	static {
		// bitsInByte[i] is the number of 1 bits in i, e.g. 11 = 1011b gives 3. Entry 0 keeps the
		// array default of 0.
		bitsInByte = new int[256];
		bitsInByte[1] = 1;
		bitsInByte[2] = 1;
		bitsInByte[3] = 2;
		bitsInByte[4] = 1;
		bitsInByte[5] = 2;
		bitsInByte[6] = 2;
		bitsInByte[7] = 3;
		bitsInByte[8] = 1;
		bitsInByte[9] = 2;
		bitsInByte[10] = 2;
		bitsInByte[11] = 3;
		bitsInByte[12] = 2;
		bitsInByte[13] = 3;
		bitsInByte[14] = 3;
		bitsInByte[15] = 4;
		bitsInByte[16] = 1;
		bitsInByte[17] = 2;
		bitsInByte[18] = 2;
		bitsInByte[19] = 3;
		bitsInByte[20] = 2;
		bitsInByte[21] = 3;
		bitsInByte[22] = 3;
		bitsInByte[23] = 4;
		bitsInByte[24] = 2;
		bitsInByte[25] = 3;
		bitsInByte[26] = 3;
		bitsInByte[27] = 4;
		bitsInByte[28] = 3;
		bitsInByte[29] = 4;
		bitsInByte[30] = 4;
		bitsInByte[31] = 5;
		bitsInByte[32] = 1;
		bitsInByte[33] = 2;
		bitsInByte[34] = 2;
		bitsInByte[35] = 3;
		bitsInByte[36] = 2;
		bitsInByte[37] = 3;
		bitsInByte[38] = 3;
		bitsInByte[39] = 4;
		bitsInByte[40] = 2;
		bitsInByte[41] = 3;
		bitsInByte[42] = 3;
		bitsInByte[43] = 4;
		bitsInByte[44] = 3;
		bitsInByte[45] = 4;
		bitsInByte[46] = 4;
		bitsInByte[47] = 5;
		bitsInByte[48] = 2;
		bitsInByte[49] = 3;
		bitsInByte[50] = 3;
		bitsInByte[51] = 4;
		bitsInByte[52] = 3;
		bitsInByte[53] = 4;
		bitsInByte[54] = 4;
		bitsInByte[55] = 5;
		bitsInByte[56] = 3;
		bitsInByte[57] = 4;
		bitsInByte[58] = 4;
		bitsInByte[59] = 5;
		bitsInByte[60] = 4;
		bitsInByte[61] = 5;
		bitsInByte[62] = 5;
		bitsInByte[63] = 6;
		bitsInByte[64] = 1;
		bitsInByte[65] = 2;
		bitsInByte[66] = 2;
		bitsInByte[67] = 3;
		bitsInByte[68] = 2;
		bitsInByte[69] = 3;
		bitsInByte[70] = 3;
		bitsInByte[71] = 4;
		bitsInByte[72] = 2;
		bitsInByte[73] = 3;
		bitsInByte[74] = 3;
		bitsInByte[75] = 4;
		bitsInByte[76] = 3;
		bitsInByte[77] = 4;
		bitsInByte[78] = 4;
		bitsInByte[79] = 5;
		bitsInByte[80] = 2;
		bitsInByte[81] = 3;
		bitsInByte[82] = 3;
		bitsInByte[83] = 4;
		bitsInByte[84] = 3;
		bitsInByte[85] = 4;
		bitsInByte[86] = 4;
		bitsInByte[87] = 5;
		bitsInByte[88] = 3;
		bitsInByte[89] = 4;
		bitsInByte[90] = 4;
		bitsInByte[91] = 5;
		bitsInByte[92] = 4;
		bitsInByte[93] = 5;
		bitsInByte[94] = 5;
		bitsInByte[95] = 6;
		bitsInByte[96] = 2;
		bitsInByte[97] = 3;
		bitsInByte[98] = 3;
		bitsInByte[99] = 4;
		bitsInByte[100] = 3;
		bitsInByte[101] = 4;
		bitsInByte[102] = 4;
		bitsInByte[103] = 5;
		bitsInByte[104] = 3;
		bitsInByte[105] = 4;
		bitsInByte[106] = 4;
		bitsInByte[107] = 5;
		bitsInByte[108] = 4;
		bitsInByte[109] = 5;
		bitsInByte[110] = 5;
		bitsInByte[111] = 6;
		bitsInByte[112] = 3;
		bitsInByte[113] = 4;
		bitsInByte[114] = 4;
		bitsInByte[115] = 5;
		bitsInByte[116] = 4;
		bitsInByte[117] = 5;
		bitsInByte[118] = 5;
		bitsInByte[119] = 6;
		bitsInByte[120] = 4;
		bitsInByte[121] = 5;
		bitsInByte[122] = 5;
		bitsInByte[123] = 6;
		bitsInByte[124] = 5;
		bitsInByte[125] = 6;
		bitsInByte[126] = 6;
		bitsInByte[127] = 7;
		bitsInByte[128] = 1;
		bitsInByte[129] = 2;
		bitsInByte[130] = 2;
		bitsInByte[131] = 3;
		bitsInByte[132] = 2;
		bitsInByte[133] = 3;
		bitsInByte[134] = 3;
		bitsInByte[135] = 4;
		bitsInByte[136] = 2;
		bitsInByte[137] = 3;
		bitsInByte[138] = 3;
		bitsInByte[139] = 4;
		bitsInByte[140] = 3;
		bitsInByte[141] = 4;
		bitsInByte[142] = 4;
		bitsInByte[143] = 5;
		bitsInByte[144] = 2;
		bitsInByte[145] = 3;
		bitsInByte[146] = 3;
		bitsInByte[147] = 4;
		bitsInByte[148] = 3;
		bitsInByte[149] = 4;
		bitsInByte[150] = 4;
		bitsInByte[151] = 5;
		bitsInByte[152] = 3;
		bitsInByte[153] = 4;
		bitsInByte[154] = 4;
		bitsInByte[155] = 5;
		bitsInByte[156] = 4;
		bitsInByte[157] = 5;
		bitsInByte[158] = 5;
		bitsInByte[159] = 6;
		bitsInByte[160] = 2;
		bitsInByte[161] = 3;
		bitsInByte[162] = 3;
		bitsInByte[163] = 4;
		bitsInByte[164] = 3;
		bitsInByte[165] = 4;
		bitsInByte[166] = 4;
		bitsInByte[167] = 5;
		bitsInByte[168] = 3;
		bitsInByte[169] = 4;
		bitsInByte[170] = 4;
		bitsInByte[171] = 5;
		bitsInByte[172] = 4;
		bitsInByte[173] = 5;
		bitsInByte[174] = 5;
		bitsInByte[175] = 6;
		bitsInByte[176] = 3;
		bitsInByte[177] = 4;
		bitsInByte[178] = 4;
		bitsInByte[179] = 5;
		bitsInByte[180] = 4;
		bitsInByte[181] = 5;
		bitsInByte[182] = 5;
		bitsInByte[183] = 6;
		bitsInByte[184] = 4;
		bitsInByte[185] = 5;
		bitsInByte[186] = 5;
		bitsInByte[187] = 6;
		bitsInByte[188] = 5;
		bitsInByte[189] = 6;
		bitsInByte[190] = 6;
		bitsInByte[191] = 7;
		bitsInByte[192] = 2;
		bitsInByte[193] = 3;
		bitsInByte[194] = 3;
		bitsInByte[195] = 4;
		bitsInByte[196] = 3;
		bitsInByte[197] = 4;
		bitsInByte[198] = 4;
		bitsInByte[199] = 5;
		bitsInByte[200] = 3;
		bitsInByte[201] = 4;
		bitsInByte[202] = 4;
		bitsInByte[203] = 5;
		bitsInByte[204] = 4;
		bitsInByte[205] = 5;
		bitsInByte[206] = 5;
		bitsInByte[207] = 6;
		bitsInByte[208] = 3;
		bitsInByte[209] = 4;
		bitsInByte[210] = 4;
		bitsInByte[211] = 5;
		bitsInByte[212] = 4;
		bitsInByte[213] = 5;
		bitsInByte[214] = 5;
		bitsInByte[215] = 6;
		bitsInByte[216] = 4;
		bitsInByte[217] = 5;
		bitsInByte[218] = 5;
		bitsInByte[219] = 6;
		bitsInByte[220] = 5;
		bitsInByte[221] = 6;
		bitsInByte[222] = 6;
		bitsInByte[223] = 7;
		bitsInByte[224] = 3;
		bitsInByte[225] = 4;
		bitsInByte[226] = 4;
		bitsInByte[227] = 5;
		bitsInByte[228] = 4;
		bitsInByte[229] = 5;
		bitsInByte[230] = 5;
		bitsInByte[231] = 6;
		bitsInByte[232] = 4;
		bitsInByte[233] = 5;
		bitsInByte[234] = 5;
		bitsInByte[235] = 6;
		bitsInByte[236] = 5;
		bitsInByte[237] = 6;
		bitsInByte[238] = 6;
		bitsInByte[239] = 7;
		bitsInByte[240] = 4;
		bitsInByte[241] = 5;
		bitsInByte[242] = 5;
		bitsInByte[243] = 6;
		bitsInByte[244] = 5;
		bitsInByte[245] = 6;
		bitsInByte[246] = 6;
		bitsInByte[247] = 7;
		bitsInByte[248] = 5;
		bitsInByte[249] = 6;
		bitsInByte[250] = 6;
		bitsInByte[251] = 7;
		bitsInByte[252] = 6;
		bitsInByte[253] = 7;
		bitsInByte[254] = 7;
		bitsInByte[255] = 8;
		
		// maxInByte[i] is the 1-based position of the highest 1 bit in i, e.g. 5 = 101b gives 3
		// and 128 gives 8. Entry 0 stays 0, which maxbit turns into -1.
		maxInByte = new int[256];
		maxInByte[1] = 1;
		maxInByte[2] = 2;
		maxInByte[3] = 2;
		maxInByte[4] = 3;
		maxInByte[5] = 3;
		maxInByte[6] = 3;
		maxInByte[7] = 3;
		maxInByte[8] = 4;
		maxInByte[9] = 4;
		maxInByte[10] = 4;
		maxInByte[11] = 4;
		maxInByte[12] = 4;
		maxInByte[13] = 4;
		maxInByte[14] = 4;
		maxInByte[15] = 4;
		maxInByte[16] = 5;
		maxInByte[17] = 5;
		maxInByte[18] = 5;
		maxInByte[19] = 5;
		maxInByte[20] = 5;
		maxInByte[21] = 5;
		maxInByte[22] = 5;
		maxInByte[23] = 5;
		maxInByte[24] = 5;
		maxInByte[25] = 5;
		maxInByte[26] = 5;
		maxInByte[27] = 5;
		maxInByte[28] = 5;
		maxInByte[29] = 5;
		maxInByte[30] = 5;
		maxInByte[31] = 5;
		maxInByte[32] = 6;
		maxInByte[33] = 6;
		maxInByte[34] = 6;
		maxInByte[35] = 6;
		maxInByte[36] = 6;
		maxInByte[37] = 6;
		maxInByte[38] = 6;
		maxInByte[39] = 6;
		maxInByte[40] = 6;
		maxInByte[41] = 6;
		maxInByte[42] = 6;
		maxInByte[43] = 6;
		maxInByte[44] = 6;
		maxInByte[45] = 6;
		maxInByte[46] = 6;
		maxInByte[47] = 6;
		maxInByte[48] = 6;
		maxInByte[49] = 6;
		maxInByte[50] = 6;
		maxInByte[51] = 6;
		maxInByte[52] = 6;
		maxInByte[53] = 6;
		maxInByte[54] = 6;
		maxInByte[55] = 6;
		maxInByte[56] = 6;
		maxInByte[57] = 6;
		maxInByte[58] = 6;
		maxInByte[59] = 6;
		maxInByte[60] = 6;
		maxInByte[61] = 6;
		maxInByte[62] = 6;
		maxInByte[63] = 6;
		maxInByte[64] = 7;
		maxInByte[65] = 7;
		maxInByte[66] = 7;
		maxInByte[67] = 7;
		maxInByte[68] = 7;
		maxInByte[69] = 7;
		maxInByte[70] = 7;
		maxInByte[71] = 7;
		maxInByte[72] = 7;
		maxInByte[73] = 7;
		maxInByte[74] = 7;
		maxInByte[75] = 7;
		maxInByte[76] = 7;
		maxInByte[77] = 7;
		maxInByte[78] = 7;
		maxInByte[79] = 7;
		maxInByte[80] = 7;
		maxInByte[81] = 7;
		maxInByte[82] = 7;
		maxInByte[83] = 7;
		maxInByte[84] = 7;
		maxInByte[85] = 7;
		maxInByte[86] = 7;
		maxInByte[87] = 7;
		maxInByte[88] = 7;
		maxInByte[89] = 7;
		maxInByte[90] = 7;
		maxInByte[91] = 7;
		maxInByte[92] = 7;
		maxInByte[93] = 7;
		maxInByte[94] = 7;
		maxInByte[95] = 7;
		maxInByte[96] = 7;
		maxInByte[97] = 7;
		maxInByte[98] = 7;
		maxInByte[99] = 7;
		maxInByte[100] = 7;
		maxInByte[101] = 7;
		maxInByte[102] = 7;
		maxInByte[103] = 7;
		maxInByte[104] = 7;
		maxInByte[105] = 7;
		maxInByte[106] = 7;
		maxInByte[107] = 7;
		maxInByte[108] = 7;
		maxInByte[109] = 7;
		maxInByte[110] = 7;
		maxInByte[111] = 7;
		maxInByte[112] = 7;
		maxInByte[113] = 7;
		maxInByte[114] = 7;
		maxInByte[115] = 7;
		maxInByte[116] = 7;
		maxInByte[117] = 7;
		maxInByte[118] = 7;
		maxInByte[119] = 7;
		maxInByte[120] = 7;
		maxInByte[121] = 7;
		maxInByte[122] = 7;
		maxInByte[123] = 7;
		maxInByte[124] = 7;
		maxInByte[125] = 7;
		maxInByte[126] = 7;
		maxInByte[127] = 7;
		maxInByte[128] = 8;
		maxInByte[129] = 8;
		maxInByte[130] = 8;
		maxInByte[131] = 8;
		maxInByte[132] = 8;
		maxInByte[133] = 8;
		maxInByte[134] = 8;
		maxInByte[135] = 8;
		maxInByte[136] = 8;
		maxInByte[137] = 8;
		maxInByte[138] = 8;
		maxInByte[139] = 8;
		maxInByte[140] = 8;
		maxInByte[141] = 8;
		maxInByte[142] = 8;
		maxInByte[143] = 8;
		maxInByte[144] = 8;
		maxInByte[145] = 8;
		maxInByte[146] = 8;
		maxInByte[147] = 8;
		maxInByte[148] = 8;
		maxInByte[149] = 8;
		maxInByte[150] = 8;
		maxInByte[151] = 8;
		maxInByte[152] = 8;
		maxInByte[153] = 8;
		maxInByte[154] = 8;
		maxInByte[155] = 8;
		maxInByte[156] = 8;
		maxInByte[157] = 8;
		maxInByte[158] = 8;
		maxInByte[159] = 8;
		maxInByte[160] = 8;
		maxInByte[161] = 8;
		maxInByte[162] = 8;
		maxInByte[163] = 8;
		maxInByte[164] = 8;
		maxInByte[165] = 8;
		maxInByte[166] = 8;
		maxInByte[167] = 8;
		maxInByte[168] = 8;
		maxInByte[169] = 8;
		maxInByte[170] = 8;
		maxInByte[171] = 8;
		maxInByte[172] = 8;
		maxInByte[173] = 8;
		maxInByte[174] = 8;
		maxInByte[175] = 8;
		maxInByte[176] = 8;
		maxInByte[177] = 8;
		maxInByte[178] = 8;
		maxInByte[179] = 8;
		maxInByte[180] = 8;
		maxInByte[181] = 8;
		maxInByte[182] = 8;
		maxInByte[183] = 8;
		maxInByte[184] = 8;
		maxInByte[185] = 8;
		maxInByte[186] = 8;
		maxInByte[187] = 8;
		maxInByte[188] = 8;
		maxInByte[189] = 8;
		maxInByte[190] = 8;
		maxInByte[191] = 8;
		maxInByte[192] = 8;
		maxInByte[193] = 8;
		maxInByte[194] = 8;
		maxInByte[195] = 8;
		maxInByte[196] = 8;
		maxInByte[197] = 8;
		maxInByte[198] = 8;
		maxInByte[199] = 8;
		maxInByte[200] = 8;
		maxInByte[201] = 8;
		maxInByte[202] = 8;
		maxInByte[203] = 8;
		maxInByte[204] = 8;
		maxInByte[205] = 8;
		maxInByte[206] = 8;
		maxInByte[207] = 8;
		maxInByte[208] = 8;
		maxInByte[209] = 8;
		maxInByte[210] = 8;
		maxInByte[211] = 8;
		maxInByte[212] = 8;
		maxInByte[213] = 8;
		maxInByte[214] = 8;
		maxInByte[215] = 8;
		maxInByte[216] = 8;
		maxInByte[217] = 8;
		maxInByte[218] = 8;
		maxInByte[219] = 8;
		maxInByte[220] = 8;
		maxInByte[221] = 8;
		maxInByte[222] = 8;
		maxInByte[223] = 8;
		maxInByte[224] = 8;
		maxInByte[225] = 8;
		maxInByte[226] = 8;
		maxInByte[227] = 8;
		maxInByte[228] = 8;
		maxInByte[229] = 8;
		maxInByte[230] = 8;
		maxInByte[231] = 8;
		maxInByte[232] = 8;
		maxInByte[233] = 8;
		maxInByte[234] = 8;
		maxInByte[235] = 8;
		maxInByte[236] = 8;
		maxInByte[237] = 8;
		maxInByte[238] = 8;
		maxInByte[239] = 8;
		maxInByte[240] = 8;
		maxInByte[241] = 8;
		maxInByte[242] = 8;
		maxInByte[243] = 8;
		maxInByte[244] = 8;
		maxInByte[245] = 8;
		maxInByte[246] = 8;
		maxInByte[247] = 8;
		maxInByte[248] = 8;
		maxInByte[249] = 8;
		maxInByte[250] = 8;
		maxInByte[251] = 8;
		maxInByte[252] = 8;
		maxInByte[253] = 8;
		maxInByte[254] = 8;
		maxInByte[255] = 8;
	}
	
	public Value(Type ty) {
		type = ty;
		// descr starts null so that getDescr generates a name on first request.
		descr = null;
	}
	
	/** string representation of this Value */
	public abstract String toString();
	
	/** a copy of this value */
	public abstract Value copy();

	/** checks if this value equals the given one */
	public abstract boolean equals(Value other);
	
	/**
	 * Generates a name from the type on first call, e.g. Set7, and keeps it, so repeat calls
	 * return the same text. The counter is shared by all values and advances only when a name is
	 * generated.
	 */
	public String getDescr() {
		if (descr == null) {
			if (type.isScalarType())
				descr = new StringBuffer("Sc").append(String.valueOf(tempCount++)).toString();
			else if (type.isSet())
				descr = new StringBuffer("Set").append(String.valueOf(tempCount++)).toString();
			else if (((RelationType) type).isFunction())
				descr = new StringBuffer("Fun").append(String.valueOf(tempCount++)).toString();
			else
				descr = new StringBuffer("Rel").append(String.valueOf(tempCount++)).toString();
		}
		return descr;
	}
	
	public void setDescr(String d) {descr = d;}
	
	public Type getType() {return type;}
	
	/** creates a Value of the given type in the given scope */
	public static Value createValue(Type ty, Scope scope) {
		// Scalar and set types are tested before the cast, so only the remaining types reach the
		// RelationType cast below.
		if (ty.isScalarType()) 
			return new ScalarValue((ScalarType) ty, scope);
		else if (ty.isSet())
			return new SetValue((SetType) ty, scope);
		else {
			RelationType rtype = (RelationType) ty;
			if (rtype.isFunction())
				return new FunctionValue(rtype, scope);
			else
				return new RelationValue(rtype, scope);
		}
	}

	/**
	 * returns the number of bits (considering only the bytes covering the first 'max' bits) in the bit-vector specified by 'bits'
	 */
	static protected int numbits(int bits, int max) {
		// Adds the count of one byte at a time, stopping after the byte that holds bit max-1.
		// Example: bits = 0x0103, max = 10 gives 2 + 1 = 3. Bits in higher bytes are not counted.
		int num = bitsInByte[bits & 0xff];
		if (max <= 8) return num;
		
		// Masking with 0xff after each shift keeps the sign-extended high bits of a negative int
		// out of the table index.
		bits >>= 8;
		num += bitsInByte[bits & 0xff];
		if (max <= 16) return num;
		
		bits >>= 8;
		num += bitsInByte[bits & 0xff];
		if (max <= 24) return num;
		
		bits >>= 8;
		// Any max above 24 reads all four bytes of the int.
		num += bitsInByte[bits & 0xff];
		
		return num;
	}
	
  /**
   * Returns the index of the highest bit that is 1 in the bit-vector specified by 'bits'
   * of length 'max' (or -1 if the bit vector represents 0000...0).
   */
  static protected int maxbit(int bits, int max) {
    // Scans bytes from the highest allowed one downward, and the first non-zero byte holds the top
    // bit. Example: bits = 0x0105, max = 16 gives maxInByte[1] + 7 = 8.
    if (bits == 0) return -1;
    // A byte is examined only when max is at least its lowest bit index, so set bits in higher
    // bytes are ignored. With max = 4 and bits = 0x0100 the result is -1.
    if (max >= 24) {
      int v = (bits >> 24) & 0xff;
      if (v != 0) return maxInByte[v] + 23;
    }
    if (max >= 16) {
      int v = (bits >> 16) & 0xff;
      if (v != 0) return maxInByte[v] + 15;
    }
    if (max >= 8) {
      int v = (bits >> 8) & 0xff;
      if (v != 0) return maxInByte[v] + 7;
    }
    // maxInByte is 1-based, so subtracting 1 gives the bit index, e.g. 0x05 gives 2.
    return maxInByte[bits & 0xff] - 1;
  }
}
