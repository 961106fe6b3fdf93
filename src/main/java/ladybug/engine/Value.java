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
	 * Lookup table indexed by a byte value 0..255, read by numbits: bitsInByte[i] is the number
	 * of 1 bits in i, e.g. 11 = 1011b gives 3.
	 */
	static private final int[] bitsInByte = {
		0, 1, 1, 2, 1, 2, 2, 3, 1, 2, 2, 3, 2, 3, 3, 4,
		1, 2, 2, 3, 2, 3, 3, 4, 2, 3, 3, 4, 3, 4, 4, 5,
		1, 2, 2, 3, 2, 3, 3, 4, 2, 3, 3, 4, 3, 4, 4, 5,
		2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6,
		1, 2, 2, 3, 2, 3, 3, 4, 2, 3, 3, 4, 3, 4, 4, 5,
		2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6,
		2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6,
		3, 4, 4, 5, 4, 5, 5, 6, 4, 5, 5, 6, 5, 6, 6, 7,
		1, 2, 2, 3, 2, 3, 3, 4, 2, 3, 3, 4, 3, 4, 4, 5,
		2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6,
		2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6,
		3, 4, 4, 5, 4, 5, 5, 6, 4, 5, 5, 6, 5, 6, 6, 7,
		2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6,
		3, 4, 4, 5, 4, 5, 5, 6, 4, 5, 5, 6, 5, 6, 6, 7,
		3, 4, 4, 5, 4, 5, 5, 6, 4, 5, 5, 6, 5, 6, 6, 7,
		4, 5, 5, 6, 5, 6, 6, 7, 5, 6, 6, 7, 6, 7, 7, 8
	};

	/**
	 * Lookup table indexed by a byte value 0..255, read by maxbit: maxInByte[i] is the 1-based
	 * position of the highest 1 bit in i, e.g. 5 = 101b gives 3 and 128 gives 8. Entry 0 is 0,
	 * which maxbit turns into -1.
	 */
	static private final int[] maxInByte = {
		0, 1, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4,
		5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
		6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6,
		6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6,
		7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7,
		7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7,
		7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7,
		7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7,
		8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
		8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
		8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
		8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
		8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
		8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
		8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
		8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
	};
	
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
