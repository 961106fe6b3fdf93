/*
 * Runs the semantic actions of an LR parser built on the java_cup runtime. The parser makes one
 * call to CUP$parser$do_action per reduction, and the reduction number selects a case. Each case
 * reads the values of the rule's right-hand symbols from the parse stack, builds part of a
 * specification (given types, schemas, operations, declarations, formulas and terms), and returns
 * a new Symbol carrying that value and its source span. Two fields keep state between calls.
 * Header actions (cases 28 to 35) set current_schema and push a symbolTable scope, body actions
 * add to that schema, and case 27 pops the scope, returns the schema and clears the field.
 * Semantic errors go to ErrorReporter, and a placeholder value is substituted so parsing can
 * continue; reduction 0 hands back the finished Specification and stops the parser.
 */
package ladybug.parse;

import java.io.File;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

import ladybug.engine.ScalarValue;

/**
 * Holds the reduction actions and the state they share. The parser calls the action method once
 * per reduction, in parse order, so fields such as current_schema keep their values from one
 * reduction to the next. Header cases must be reduced before the body cases that read
 * current_schema.
 */
class CUP$parser$actions {

	// the symbol table
	public SymbolTable symbolTable = new SymbolTable();
	
	// the current schema
	private Schema current_schema;

  /**
   * Source file passed to the Specification built in case 1. Nothing in this class assigns it, so
   * it has to be set on this object before parsing starts; otherwise the Specification receives
   * null.
   */
  File file;


	/**
	 * Performs reduction number CUP_act_num. For a rule with n right-hand symbols, the rightmost
	 * symbol sits at CUP_stack.elementAt(CUP_top) and the leftmost at CUP_top-(n-1); a
	 * three-symbol rule, for example, reads its operands at CUP_top-2, CUP_top-1 and CUP_top. Each
	 * case returns a Symbol built from four things: the left-hand nonterminal's index, the first
	 * symbol's left position, the last symbol's right position, and RESULT as its value.
	 */
	public final Symbol CUP$parser$do_action(
    		int			              CUP_act_num ,
    		lr_parser		          CUP_parser,
    		Stack		              CUP_stack,
    		int			              CUP_top
    		) throws java.lang.Exception
  {
    Symbol CUP_result;

    // The case numbers must line up with the action numbers the parser passes in. An action number
    // that has no case falls through to the default branch, which throws.
    switch (CUP_act_num)
    {
      // Accepting reduction. The start value lies one below the top of the stack, and the symbol
      // on top contributes only the end position of the span.
      case 0:
      {
        Object RESULT = null;
    int start_valleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
    int start_valright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
    Specification start_val = (Specification)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
    RESULT = start_val;
        CUP_result = new Symbol(0, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
        // done_parsing tells the lr_parser to stop once this reduction returns, so no later action
        // runs. The Symbol built just above carries the Specification out as the parse result.
        CUP_parser.done_parsing();
      }
    return CUP_result;

      // Builds the whole specification from three parts: the type list one below the top, the
      // schema list on top, and the file field. Any types or schemas reported as errors earlier
      // are still included in whatever form their placeholder actions produced.
      case 1:
      {
        Specification RESULT = null;
	int gleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int gright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	TypeList g = (TypeList)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int sleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int sright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	SchemaList s = (SchemaList)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = new Specification(file,g,s);
        CUP_result = new Symbol(1, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Four-symbol rule with a type list at CUP_top-3 and another at CUP_top-1; the two symbols
      // around them are not read. The later list's merge method is called with the earlier list as
      // its argument, and the value merge returns becomes the result.
      case 2:
      {
        TypeList RESULT = null;
	int ntleft = ((Symbol)CUP_stack.elementAt(CUP_top-3)).left;
	int ntright = ((Symbol)CUP_stack.elementAt(CUP_top-3)).right;
	TypeList nt = (TypeList)((Symbol) CUP_stack.elementAt(CUP_top-3)).value;
	int glleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int glright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	TypeList gl = (TypeList)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
RESULT = gl.merge(nt);
        CUP_result = new Symbol(2, ((Symbol)CUP_stack.elementAt(CUP_top-3)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Adds one type to the list one below the top. The list object is mutated and returned
      // rather than copied, so every reduction on the same chain extends the same TypeList.
      case 3:
      {
        TypeList RESULT = null;
	int glleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int glright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	TypeList gl = (TypeList)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Type t = (Type)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		// A null type is skipped rather than added, so the list gains only real entries.
		if (t != null) gl.addType(t);
		RESULT = gl;
	
        CUP_result = new Symbol(2, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Returns the type list one below the top unchanged. Only the surrounding symbols set this
      // rule apart from case 3.
      case 4:
      {
        TypeList RESULT = null;
	int glleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int glright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	TypeList gl = (TypeList)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;

		RESULT = gl;
	
        CUP_result = new Symbol(2, ((Symbol)CUP_stack.elementAt(CUP_top-3)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Empty rule that starts the list which cases 6 to 8 extend. No symbols are consumed, so
      // both ends of the span are taken from the right end of the symbol already on top of the
      // stack, which gives a zero-width position.
      case 5:
      {
        TypeList RESULT = null;

		RESULT = new TypeList();
	
        CUP_result = new Symbol(4, ((Symbol)CUP_stack.elementAt(CUP_top)).right, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Declares a new given type that has named values. The rule has six symbols: the list so far
      // at CUP_top-5, the new type name at CUP_top-4, and the Vector of value names at CUP_top-1;
      // the others are not read. The Vector of IdentTokens is copied in order into a String array,
      // so each name's array index is its ordinal.
      case 6:
      {
        TypeList RESULT = null;
	int ntleft = ((Symbol)CUP_stack.elementAt(CUP_top-5)).left;
	int ntright = ((Symbol)CUP_stack.elementAt(CUP_top-5)).right;
	TypeList nt = (TypeList)((Symbol) CUP_stack.elementAt(CUP_top-5)).value;
	int nleft = ((Symbol)CUP_stack.elementAt(CUP_top-4)).left;
	int nright = ((Symbol)CUP_stack.elementAt(CUP_top-4)).right;
	IdentToken n = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top-4)).value;
	int namesleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int namesright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	Vector names = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;

	// Walks the Vector with an Enumeration while i counts positions. For value names written as
	// red, green, blue, the array becomes {red, green, blue}, with i ending at 3, equal to
	// names.size().
	Enumeration e = names.elements();
	String nm[] = new String[names.size()];
	int i=0;
	while (e.hasMoreElements()) {
		nm[i] = ((IdentToken)e.nextElement()).toString();
		i++;
	}
	// The third GivenType argument is false here. Cases 7 and 8 pass true, and they differ from
	// this case only by extra symbols that are not read.
	GivenType g = new GivenType(n.string,nm,false);
	RESULT = nt;
	// The new type is added to the incoming list nt itself, and that same object is the result, so
	// the list grows in place across reductions.
	nt.addType(g);
	// The type name goes in as a TYPE, as every given type does here; each value name goes in
	// as a CONSTANT.
	symbolTable.put(n.string,g,SymbolTable.TYPE);
	// The loop index doubles as the ordinal stored in each ScalarValue. In the red, green, blue
	// example, red becomes ScalarValue(g,0) and blue becomes ScalarValue(g,2), so the order the
	// names were written fixes their values.
	for (i=0; i<nm.length; i++)
		symbolTable.put(nm[i],new ScalarValue(g,i),SymbolTable.CONSTANT);
	
        CUP_result = new Symbol(4, ((Symbol)CUP_stack.elementAt(CUP_top-5)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Same as case 6 with one more trailing symbol. Every offset moves down by one (list at
      // CUP_top-6, name at CUP_top-5, names at CUP_top-2), and the flag passed to GivenType is
      // true.
      case 7:
      {
        TypeList RESULT = null;
	int ntleft = ((Symbol)CUP_stack.elementAt(CUP_top-6)).left;
	int ntright = ((Symbol)CUP_stack.elementAt(CUP_top-6)).right;
	TypeList nt = (TypeList)((Symbol) CUP_stack.elementAt(CUP_top-6)).value;
	int nleft = ((Symbol)CUP_stack.elementAt(CUP_top-5)).left;
	int nright = ((Symbol)CUP_stack.elementAt(CUP_top-5)).right;
	IdentToken n = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top-5)).value;
	int namesleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int namesright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Vector names = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;

	Enumeration e = names.elements();
	String nm[] = new String[names.size()];
	int i=0;
	while (e.hasMoreElements()) {
		nm[i] = ((IdentToken)e.nextElement()).toString();
		i++;
	}
	// The true flag is the only difference in the type built here compared with case 6.
	GivenType g = new GivenType(n.string,nm,true);
	RESULT = nt;
	nt.addType(g);
	symbolTable.put(n.string,g,SymbolTable.TYPE);
	for (i=0; i<nm.length; i++)
		symbolTable.put(nm[i],new ScalarValue(g,i),SymbolTable.CONSTANT);
	
        CUP_result = new Symbol(4, ((Symbol)CUP_stack.elementAt(CUP_top-6)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Two trailing symbols more than case 6, so every offset moves down by two (list at
      // CUP_top-7, name at CUP_top-6, names at CUP_top-3). Apart from that it does the same work
      // as case 7, flag true included.
      case 8:
      {
        TypeList RESULT = null;
	int ntleft = ((Symbol)CUP_stack.elementAt(CUP_top-7)).left;
	int ntright = ((Symbol)CUP_stack.elementAt(CUP_top-7)).right;
	TypeList nt = (TypeList)((Symbol) CUP_stack.elementAt(CUP_top-7)).value;
	int nleft = ((Symbol)CUP_stack.elementAt(CUP_top-6)).left;
	int nright = ((Symbol)CUP_stack.elementAt(CUP_top-6)).right;
	IdentToken n = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top-6)).value;
	int namesleft = ((Symbol)CUP_stack.elementAt(CUP_top-3)).left;
	int namesright = ((Symbol)CUP_stack.elementAt(CUP_top-3)).right;
	Vector names = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-3)).value;

	Enumeration e = names.elements();
	String nm[] = new String[names.size()];
	int i=0;
	while (e.hasMoreElements()) {
		nm[i] = ((IdentToken)e.nextElement()).toString();
		i++;
	}
	GivenType g = new GivenType(n.string,nm,true);
	RESULT = nt;
	nt.addType(g);
	symbolTable.put(n.string,g,SymbolTable.TYPE);
	for (i=0; i<nm.length; i++)
		symbolTable.put(nm[i],new ScalarValue(g,i),SymbolTable.CONSTANT);
	
        CUP_result = new Symbol(4, ((Symbol)CUP_stack.elementAt(CUP_top-7)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Attaches value names to a type that already exists instead of creating one. The type
      // arrives as a TypeToken at CUP_top-4 and the names at CUP_top-1. setNames stores the names
      // on that type, and each name is put as a CONSTANT with its position as ordinal; the type
      // name itself is not put into the table here.
      case 9:
      {
        Type RESULT = null;
	int gleft = ((Symbol)CUP_stack.elementAt(CUP_top-4)).left;
	int gright = ((Symbol)CUP_stack.elementAt(CUP_top-4)).right;
	TypeToken g = (TypeToken)((Symbol) CUP_stack.elementAt(CUP_top-4)).value;
	int namesleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int namesright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	Vector names = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;

	Enumeration e = names.elements();
	String nm[] = new String[names.size()];
	int i=0;
	while (e.hasMoreElements()) {
		nm[i] = ((IdentToken)e.nextElement()).toString();
		i++;
	}
	// RESULT is assigned before setNames runs, while cases 10 and 11 assign it afterwards. Both
	// refer to the same Type object, so the order does not change what is returned.
	RESULT = g.type;
	g.type.setNames(nm,false);
	for (i=0; i<nm.length; i++)
		symbolTable.put(nm[i],new ScalarValue(g.type,i),SymbolTable.CONSTANT);
	
        CUP_result = new Symbol(26, ((Symbol)CUP_stack.elementAt(CUP_top-4)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // One more symbol than case 9: the type token is at CUP_top-5 and the names at CUP_top-2,
      // and setNames receives true instead of false.
      case 10:
      {
        Type RESULT = null;
	int gleft = ((Symbol)CUP_stack.elementAt(CUP_top-5)).left;
	int gright = ((Symbol)CUP_stack.elementAt(CUP_top-5)).right;
	TypeToken g = (TypeToken)((Symbol) CUP_stack.elementAt(CUP_top-5)).value;
	int namesleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int namesright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Vector names = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;

	Enumeration e = names.elements();
	String nm[] = new String[names.size()];
	int i=0;
	while (e.hasMoreElements()) {
		nm[i] = ((IdentToken)e.nextElement()).toString();
		i++;
	}
	g.type.setNames(nm,true);
	RESULT = g.type;
	for (i=0; i<nm.length; i++)
		symbolTable.put(nm[i],new ScalarValue(g.type,i),SymbolTable.CONSTANT);
	
        CUP_result = new Symbol(26, ((Symbol)CUP_stack.elementAt(CUP_top-5)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Two more symbols than case 9: the type token is at CUP_top-6 and the names at CUP_top-3.
      // The work is the same as in case 10, with setNames given true.
      case 11:
      {
        Type RESULT = null;
	int gleft = ((Symbol)CUP_stack.elementAt(CUP_top-6)).left;
	int gright = ((Symbol)CUP_stack.elementAt(CUP_top-6)).right;
	TypeToken g = (TypeToken)((Symbol) CUP_stack.elementAt(CUP_top-6)).value;
	int namesleft = ((Symbol)CUP_stack.elementAt(CUP_top-3)).left;
	int namesright = ((Symbol)CUP_stack.elementAt(CUP_top-3)).right;
	Vector names = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-3)).value;

	Enumeration e = names.elements();
	String nm[] = new String[names.size()];
	int i=0;
	while (e.hasMoreElements()) {
		nm[i] = ((IdentToken)e.nextElement()).toString();
		i++;
	}
	g.type.setNames(nm,true);
	RESULT = g.type;
	for (i=0; i<nm.length; i++)
		symbolTable.put(nm[i],new ScalarValue(g.type,i),SymbolTable.CONSTANT);
	
        CUP_result = new Symbol(26, ((Symbol)CUP_stack.elementAt(CUP_top-6)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Declares a new given type with values, producing a single Type rather than appending to a
      // TypeList. The name is at CUP_top-4 and the value names at CUP_top-1. The type name goes in
      // as a TYPE, then each value as a CONSTANT with ordinals 0, 1, 2 and so on in written order.
      case 12:
      {
        Type RESULT = null;
	int nleft = ((Symbol)CUP_stack.elementAt(CUP_top-4)).left;
	int nright = ((Symbol)CUP_stack.elementAt(CUP_top-4)).right;
	IdentToken n = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top-4)).value;
	int namesleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int namesright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	Vector names = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;

	Enumeration e = names.elements();
	String nm[] = new String[names.size()];
	int i=0;
	while (e.hasMoreElements()) {
		nm[i] = ((IdentToken)e.nextElement()).toString();
		i++;
	}
	// The flag is false for this five-symbol form; the longer forms in cases 13 and 14 pass true.
	GivenType g = new GivenType(n.string,nm,false);
	RESULT = g;
	symbolTable.put(n.string,g,SymbolTable.TYPE);
	for (i=0; i<nm.length; i++)
		symbolTable.put(nm[i],new ScalarValue(g,i),SymbolTable.CONSTANT);
	
        CUP_result = new Symbol(26, ((Symbol)CUP_stack.elementAt(CUP_top-4)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Variant of case 12 with one extra trailing symbol (name at CUP_top-5, names at CUP_top-2)
      // and the GivenType flag set to true.
      case 13:
      {
        Type RESULT = null;
	int nleft = ((Symbol)CUP_stack.elementAt(CUP_top-5)).left;
	int nright = ((Symbol)CUP_stack.elementAt(CUP_top-5)).right;
	IdentToken n = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top-5)).value;
	int namesleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int namesright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Vector names = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;

	Enumeration e = names.elements();
	String nm[] = new String[names.size()];
	int i=0;
	while (e.hasMoreElements()) {
		nm[i] = ((IdentToken)e.nextElement()).toString();
		i++;
	}
	GivenType g = new GivenType(n.string,nm,true);
	RESULT = g;
	symbolTable.put(n.string,g,SymbolTable.TYPE);
	for (i=0; i<nm.length; i++)
		symbolTable.put(nm[i],new ScalarValue(g,i),SymbolTable.CONSTANT);
	
        CUP_result = new Symbol(26, ((Symbol)CUP_stack.elementAt(CUP_top-5)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Variant of case 12 with two extra trailing symbols (name at CUP_top-6, names at CUP_top-3)
      // and the flag set to true.
      case 14:
      {
        Type RESULT = null;
	int nleft = ((Symbol)CUP_stack.elementAt(CUP_top-6)).left;
	int nright = ((Symbol)CUP_stack.elementAt(CUP_top-6)).right;
	IdentToken n = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top-6)).value;
	int namesleft = ((Symbol)CUP_stack.elementAt(CUP_top-3)).left;
	int namesright = ((Symbol)CUP_stack.elementAt(CUP_top-3)).right;
	Vector names = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-3)).value;

	Enumeration e = names.elements();
	String nm[] = new String[names.size()];
	int i=0;
	while (e.hasMoreElements()) {
		nm[i] = ((IdentToken)e.nextElement()).toString();
		i++;
	}
	GivenType g = new GivenType(n.string,nm,true);
	RESULT = g;
	symbolTable.put(n.string,g,SymbolTable.TYPE);
	for (i=0; i<nm.length; i++)
		symbolTable.put(nm[i],new ScalarValue(g,i),SymbolTable.CONSTANT);
	
        CUP_result = new Symbol(26, ((Symbol)CUP_stack.elementAt(CUP_top-6)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Starts a list of plain given types from a single new name. The one-argument GivenType
      // constructor receives no value names, so no CONSTANT entries are made; only the type name
      // is put, as a TYPE.
      case 15:
      {
        TypeList RESULT = null;
	int nleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int nright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	IdentToken n = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

	GivenType g = new GivenType(n.string);
	RESULT = new TypeList(g);
	symbolTable.put(n.string,g,SymbolTable.TYPE);
	
        CUP_result = new Symbol(3, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Appends another new given type to the list two below the top; the symbol at CUP_top-1
      // between them is not read. The list is mutated in place and returned.
      case 16:
      {
        TypeList RESULT = null;
	int glleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int glright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	TypeList gl = (TypeList)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int nleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int nright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	IdentToken n = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

	GivenType g = new GivenType(n.string);
	RESULT = gl;
	gl.addType(g);
	symbolTable.put(n.string,g,SymbolTable.TYPE);
	
        CUP_result = new Symbol(3, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Builds the same single-entry list as case 15. The span, however, starts two symbols below
      // the top, so it covers leading symbols that carry no value.
      case 17:
      {
        TypeList RESULT = null;
	int nleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int nright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	IdentToken n = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

	GivenType g = new GivenType(n.string);
	RESULT = new TypeList(g);
	symbolTable.put(n.string,g,SymbolTable.TYPE);
	
        CUP_result = new Symbol(3, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Like case 16 with one more unread symbol between the list (now at CUP_top-3) and the new
      // name on top.
      case 18:
      {
        TypeList RESULT = null;
	int glleft = ((Symbol)CUP_stack.elementAt(CUP_top-3)).left;
	int glright = ((Symbol)CUP_stack.elementAt(CUP_top-3)).right;
	TypeList gl = (TypeList)((Symbol) CUP_stack.elementAt(CUP_top-3)).value;
	int nleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int nright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	IdentToken n = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

	GivenType g = new GivenType(n.string);
	RESULT = gl;
	gl.addType(g);
	symbolTable.put(n.string,g,SymbolTable.TYPE);
	
        CUP_result = new Symbol(3, ((Symbol)CUP_stack.elementAt(CUP_top-3)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Collects a name that arrives as a TypeToken by taking the Type object the token already
      // carries. Unlike cases 15 to 18, nothing is put into the symbol table.
      case 19:
      {
        TypeList RESULT = null;
	int gleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int gright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	TypeToken g = (TypeToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new TypeList(g.type);
	
        CUP_result = new Symbol(3, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Appends an existing type, taken from its TypeToken, to the list two below the top and
      // returns the same list object.
      case 20:
      {
        TypeList RESULT = null;
	int glleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int glright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	TypeList gl = (TypeList)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int gleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int gright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	TypeToken g = (TypeToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = gl;
		gl.addType(g.type);
	
        CUP_result = new Symbol(3, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Single existing type starting a list, with a span that begins two symbols below the top,
      // as in case 17.
      case 21:
      {
        TypeList RESULT = null;
	int gleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int gright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	TypeToken g = (TypeToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new TypeList(g.type);
	
        CUP_result = new Symbol(3, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Like case 20 with the list at CUP_top-3, so one more unread symbol lies between the list
      // and the type token.
      case 22:
      {
        TypeList RESULT = null;
	int glleft = ((Symbol)CUP_stack.elementAt(CUP_top-3)).left;
	int glright = ((Symbol)CUP_stack.elementAt(CUP_top-3)).right;
	TypeList gl = (TypeList)((Symbol) CUP_stack.elementAt(CUP_top-3)).value;
	int gleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int gright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	TypeToken g = (TypeToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = gl;
		gl.addType(g.type);
	
        CUP_result = new Symbol(3, ((Symbol)CUP_stack.elementAt(CUP_top-3)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Starts the schema list with the one schema on top.
      case 23:
      {
        SchemaList RESULT = null;
	int sleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int sright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Schema s = (Schema)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = new SchemaList(s);
        CUP_result = new Symbol(5, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Appends the schema on top to the list directly below it. The list object is reused, so
      // schemas keep the order in which their closing reductions ran.
      case 24:
      {
        SchemaList RESULT = null;
	int ssleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int ssright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	SchemaList ss = (SchemaList)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int sleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int sright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Schema s = (Schema)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = ss; ss.addSchema(s);
        CUP_result = new Symbol(5, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Single schema starting a list, with a span that begins one symbol below the top.
      case 25:
      {
        SchemaList RESULT = null;
	int sleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int sright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Schema s = (Schema)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = new SchemaList(s);
        CUP_result = new Symbol(5, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Appends a schema to a list two below the top, with one unread symbol between them.
      case 26:
      {
        SchemaList RESULT = null;
	int ssleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int ssright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	SchemaList ss = (SchemaList)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int sleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int sright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Schema s = (Schema)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = ss; ss.addSchema(s);
        CUP_result = new Symbol(5, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Closes a schema or operation. loc1 is the header's value from cases 28 to 35 and lies one
      // below the top; loc2 is the body's value from cases 46 to 51 and is on top.
      case 27:
      {
        Schema RESULT = null;
	int loc1left = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int loc1right = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	SourceLoc loc1 = (SourceLoc)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int loc2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int loc2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	SourceLoc loc2 = (SourceLoc)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		// pop balances the push made by the header action. That includes the error headers in
		// cases 29 and 33, which push without putting a name, so every header is followed by
		// exactly one pop here. Without it the table's scope stack would grow by one level for
		// every schema.
		symbolTable.pop();
		// The schema's span runs from its name to the end of its body, joined by merge. With an
		// error header, loc1 is SourceLoc.noLoc.
		current_schema.setLocation(loc1.merge(loc2));
		RESULT = current_schema;
		// current_schema is cleared so that actions reduced outside any schema see null. Cases 88
		// to 91 check for null before calling refSchema.
		current_schema = null;

	
        CUP_result = new Symbol(6, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Header of a plain schema. The name is one below the top, and the symbol on top is not
      // read. The schema created here stays in current_schema until case 27, and every
      // declaration, inclusion and formula reduced in between is added to it.
      case 28:
      {
        SourceLoc RESULT = null;
	int nleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int nright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	IdentToken n = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;

		// false marks this form; the claim header passes true.
		current_schema = new Schema(n.string,false);
		// The header's value is the name's location, which case 27 later merges with the body's
		// end location.
		RESULT = n.getLocation();
		// The name is put as a SCHEMA before the schema's own scope is pushed. Keep put before push
		// when editing.
		symbolTable.put(n.string,current_schema,SymbolTable.SCHEMA);
		symbolTable.push(current_schema);
	
        CUP_result = new Symbol(13, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Error-recovery header that has no usable name. A schema named "error" is created and
      // pushed, so the body actions and the pop in case 27 still find a current schema and a
      // matching scope. Nothing is put into the symbol table, so no name is bound to this schema.
      case 29:
      {
        SourceLoc RESULT = null;

		current_schema = new Schema("error",false);
		symbolTable.push(current_schema);
		// noLoc is used because there is no name token to take a location from.
		RESULT = SourceLoc.noLoc;
	
        CUP_result = new Symbol(13, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Operation header with parameters: the name is at CUP_top-4 and the parameter Vector at
      // CUP_top-2. The Vector holds an IdentToken and a Type in alternating slots, as built by
      // cases 43 to 45, so each loop pass takes two elements. For [x, T, y, U] the loop makes
      // parameter x of type T and y of type U.
      case 30:
      {
        SourceLoc RESULT = null;
	int nleft = ((Symbol)CUP_stack.elementAt(CUP_top-4)).left;
	int nright = ((Symbol)CUP_stack.elementAt(CUP_top-4)).right;
	IdentToken n = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top-4)).value;
	int paramsleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int paramsright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Vector params = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;

		Transition op = new Transition(n.string,false);
		Enumeration e = params.elements();
		while (e.hasMoreElements()) {
		    IdentToken id = (IdentToken)e.nextElement();
		    Type t = (Type)e.nextElement();
		    // A ParseError for one parameter is reported at that parameter's name, and the loop
		    // continues, so one bad parameter does not drop the ones after it.
		    try {
			Variable v = new Variable(id.string,t,current_schema,id.getLocation());
			// makeParam ties the variable to op, and defineParam then records it on op. Both
			// happen inside the try, so a failure in either skips only this parameter.
			v.makeParam(op);
			op.defineParam(v);
		    }
		    catch (ParseError pe) {
			ErrorReporter.error(id.getLocation(),pe);
		    }
		}
		RESULT = n.getLocation();
		// current_schema switches to the operation only after its parameters are defined. Body
		// actions from here until case 27 add to op.
		current_schema = op;
		// Operations are put as an OPERATION; put still precedes push, as for schemas.
		symbolTable.put(n.string,current_schema,SymbolTable.OPERATION);
		symbolTable.push(current_schema);
	
        CUP_result = new Symbol(13, ((Symbol)CUP_stack.elementAt(CUP_top-4)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Operation header with no parameter Vector read. The name is at CUP_top-3, and the
      // put-then-push order matches case 30.
      case 31:
      {
        SourceLoc RESULT = null;
	int nleft = ((Symbol)CUP_stack.elementAt(CUP_top-3)).left;
	int nright = ((Symbol)CUP_stack.elementAt(CUP_top-3)).right;
	IdentToken n = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top-3)).value;

		Transition op = new Transition(n.string,false);
		RESULT = n.getLocation();
		current_schema = op;
		symbolTable.put(n.string,current_schema,SymbolTable.OPERATION);
		symbolTable.push(current_schema);
	
        CUP_result = new Symbol(13, ((Symbol)CUP_stack.elementAt(CUP_top-3)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Schema header using the true flag. Naming, the SCHEMA entry and the scope push work as in
      // case 28.
      case 32:
      {
        SourceLoc RESULT = null;
	int nleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int nright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	IdentToken n = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;

		current_schema = new Schema(n.string,true);
		RESULT = n.getLocation();
		symbolTable.put(n.string,current_schema,SymbolTable.SCHEMA);
		symbolTable.push(current_schema);
	
        CUP_result = new Symbol(13, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Error-recovery counterpart of case 29 for the true-flag schema. It pushes an unnamed
      // placeholder schema so case 27's pop stays matched.
      case 33:
      {
        SourceLoc RESULT = null;

		current_schema = new Schema("error",true);
		symbolTable.push(current_schema);
		RESULT = SourceLoc.noLoc;
	
        CUP_result = new Symbol(13, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Operation header with parameters, as in case 30, except that Transition is created with
      // true. The Vector is read the same way, two elements per pass.
      case 34:
      {
        SourceLoc RESULT = null;
	int nleft = ((Symbol)CUP_stack.elementAt(CUP_top-4)).left;
	int nright = ((Symbol)CUP_stack.elementAt(CUP_top-4)).right;
	IdentToken n = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top-4)).value;
	int paramsleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int paramsright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Vector params = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;

		Transition op = new Transition(n.string,true);
		Enumeration e = params.elements();
		while (e.hasMoreElements()) {
		    IdentToken id = (IdentToken)e.nextElement();
		    Type t = (Type)e.nextElement();
		    try {
			Variable v = new Variable(id.string,t,current_schema,id.getLocation());
			v.makeParam(op);
			op.defineParam(v);
		    }
		    catch (ParseError pe) {
			ErrorReporter.error(id.getLocation(),pe);
		    }
		}
		RESULT = n.getLocation();
		current_schema = op;
		symbolTable.put(n.string,current_schema,SymbolTable.OPERATION);
		symbolTable.push(current_schema);
	
        CUP_result = new Symbol(13, ((Symbol)CUP_stack.elementAt(CUP_top-4)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Operation header without a parameter Vector, as in case 31, with Transition given true.
      case 35:
      {
        SourceLoc RESULT = null;
	int nleft = ((Symbol)CUP_stack.elementAt(CUP_top-3)).left;
	int nright = ((Symbol)CUP_stack.elementAt(CUP_top-3)).right;
	IdentToken n = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top-3)).value;

		Transition op = new Transition(n.string,true);
		RESULT = n.getLocation();
		current_schema = op;
		symbolTable.put(n.string,current_schema,SymbolTable.OPERATION);
		symbolTable.push(current_schema);
	
        CUP_result = new Symbol(13, ((Symbol)CUP_stack.elementAt(CUP_top-3)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // A fresh identifier is passed through unchanged as the name being defined.
      case 36:
      {
        IdentToken RESULT = null;
	int idleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int idright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	IdentToken id = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = id;
	
        CUP_result = new Symbol(8, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // A name already bound as a type is reported, then rebuilt as a plain IdentToken with the
      // same spelling and location. The definition rule above therefore still receives a usable
      // name and parsing continues. Cases 38 to 40 do the same for schema, operation and variable
      // tokens.
      case 37:
      {
        IdentToken RESULT = null;
	int tnleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tnright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	TypeToken tn = (TypeToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new IdentToken(tn.string,tn.getLocation());
		ErrorReporter.error(tn.getLocation(),tn.string+" is already defined as a type");
	
        CUP_result = new Symbol(8, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      case 38:
      {
        IdentToken RESULT = null;
	int sleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int sright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	SchemaToken s = (SchemaToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new IdentToken(s.string,s.getLocation());
		ErrorReporter.error(s.getLocation(),s.string+" is already defined as a schema");
	
        CUP_result = new Symbol(8, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Reads a SchemaToken exactly as case 38 does; only the message text differs, naming an
      // operation instead of a schema.
      case 39:
      {
        IdentToken RESULT = null;
	int sleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int sright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	SchemaToken s = (SchemaToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new IdentToken(s.string,s.getLocation());
		ErrorReporter.error(s.getLocation(),s.string+" is already defined as an operation");
	
        CUP_result = new Symbol(8, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // A name already bound as a variable is reported and turned into a plain IdentToken, like
      // the other clash cases.
      case 40:
      {
        IdentToken RESULT = null;
	int vleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int vright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	VariableToken v = (VariableToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new IdentToken(v.string,v.getLocation());
		ErrorReporter.error(v.getLocation(),v.string+" is already defined as a variable");
	
        CUP_result = new Symbol(8, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Empty parameter list: a new empty Vector with a zero-width span at the right end of the
      // stack top. A header that receives it defines no parameters, because its loop makes zero
      // passes.
      case 41:
      {
        Vector RESULT = null;

		RESULT = new Vector();
	
        CUP_result = new Symbol(9, ((Symbol)CUP_stack.elementAt(CUP_top)).right, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Passes an already-built parameter Vector through unchanged.
      case 42:
      {
        Vector RESULT = null;
	int paramsleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int paramsright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Vector params = (Vector)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = params;
	
        CUP_result = new Symbol(9, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Starts the alternating parameter Vector. Each name in ids is followed by the one type t,
      // so ids [a, b] with type T give [a, T, b, T]. Inserting at the running index i, which
      // always equals the current size, amounts to appending.
      case 43:
      {
        Vector RESULT = null;
	int idsleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int idsright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Vector ids = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Type t = (Type)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new Vector();
		Enumeration e = ids.elements();
		int i = 0;
		while (e.hasMoreElements()) {
		    IdentToken id = (IdentToken)e.nextElement();
		    RESULT.insertElementAt(id,i);
		    i++;
		    RESULT.insertElementAt(t,i);
		    i++;
		}
	
        CUP_result = new Symbol(10, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      case 44:
      {
        Vector RESULT = null;
	int paramsleft = ((Symbol)CUP_stack.elementAt(CUP_top-4)).left;
	int paramsright = ((Symbol)CUP_stack.elementAt(CUP_top-4)).right;
	Vector params = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-4)).value;
	int idsleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int idsright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Vector ids = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Type t = (Type)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = params;
		Enumeration e = ids.elements();
		int i = params.size();
		while (e.hasMoreElements()) {
		    IdentToken id = (IdentToken)e.nextElement();
		    RESULT.insertElementAt(id,i);
		    i++;
		    RESULT.insertElementAt(t,i);
		    i++;
		}
	
        CUP_result = new Symbol(10, ((Symbol)CUP_stack.elementAt(CUP_top-4)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // The same work as case 44: a further group of names sharing one type is appended as name
      // and type pairs after the existing entries.
      case 45:
      {
        Vector RESULT = null;
	int paramsleft = ((Symbol)CUP_stack.elementAt(CUP_top-4)).left;
	int paramsright = ((Symbol)CUP_stack.elementAt(CUP_top-4)).right;
	Vector params = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-4)).value;
	int idsleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int idsright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Vector ids = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Type t = (Type)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = params;
		Enumeration e = ids.elements();
		int i = params.size();
		while (e.hasMoreElements()) {
		    IdentToken id = (IdentToken)e.nextElement();
		    RESULT.insertElementAt(id,i);
		    i++;
		    RESULT.insertElementAt(t,i);
		    i++;
		}
	
        CUP_result = new Symbol(10, ((Symbol)CUP_stack.elementAt(CUP_top-4)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Body whose contents are not read here. Its value is the location of the closing token on
      // top, which case 27 merges with the header's location.
      case 46:
      {
        SourceLoc RESULT = null;
	int rbleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int rbright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken rb = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = rb.getLocation();
	
        CUP_result = new Symbol(14, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Same as case 46: only the closing token's location is kept as the body's value.
      case 47:
      {
        SourceLoc RESULT = null;
	int rbleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int rbright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken rb = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = rb.getLocation();
	
        CUP_result = new Symbol(14, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Each formula collected in fs is added to current_schema in list order. The body's value is
      // still the closing token's location, not the location of the last formula.
      case 48:
      {
        SourceLoc RESULT = null;
	int fsleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int fsright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	FormulaList fs = (FormulaList)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int rbleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int rbright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken rb = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = rb.getLocation();
		FormulaEnumeration e = fs.elements();
		while (e.hasMoreElements()) {
		    Formula f = e.nextFormula();
		    current_schema.addFormula(f);
		}
	
        CUP_result = new Symbol(14, ((Symbol)CUP_stack.elementAt(CUP_top-4)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Same work as case 48 for another five-symbol body form; the formula list is at CUP_top-1
      // and the closing token on top.
      case 49:
      {
        SourceLoc RESULT = null;
	int fsleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int fsright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	FormulaList fs = (FormulaList)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int rbleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int rbright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken rb = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = rb.getLocation();
		FormulaEnumeration e = fs.elements();
		while (e.hasMoreElements()) {
		    Formula f = e.nextFormula();
		    current_schema.addFormula(f);
		}
	
        CUP_result = new Symbol(14, ((Symbol)CUP_stack.elementAt(CUP_top-4)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Five-symbol body whose inner symbols are not read; only the closing token's location is
      // kept.
      case 50:
      {
        SourceLoc RESULT = null;
	int rbleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int rbright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken rb = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = rb.getLocation();
	
        CUP_result = new Symbol(14, ((Symbol)CUP_stack.elementAt(CUP_top-4)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Single-formula form. The formula is added directly to current_schema, and its own location
      // becomes the body's end.
      case 51:
      {
        SourceLoc RESULT = null;
	int fleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int fright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Formula f = (Formula)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		current_schema.addFormula(f);
		RESULT = f.getLocation();
	
        CUP_result = new Symbol(14, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Passes current_schema to SymbolTable.update at this point in the grammar; the action
      // yields no value.
      case 52:
      {
        Object RESULT = null;

		symbolTable.update(current_schema);
	
        CUP_result = new Symbol(36, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Empty rule with no value, spanning a zero-width position at the right end of the stack
      // top.
      case 53:
      {
        Object RESULT = null;
        CUP_result = new Symbol(34, ((Symbol)CUP_stack.elementAt(CUP_top)).right, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Two-symbol rule with no value and no side effect.
      case 54:
      {
        Object RESULT = null;
        CUP_result = new Symbol(34, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Includes a named schema in current_schema. A SchemaRef holding the token's schema and
      // location is passed to importSchema with false. A ParseError is reported at the schema name
      // and the inclusion is dropped, but parsing continues.
      case 55:
      {
        Object RESULT = null;
	int sleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int sright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	SchemaToken s = (SchemaToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		try {
		    current_schema.importSchema(new SchemaRef(s.schema,s.getLocation()),false);
		}
		catch (ParseError pe) {
		    ErrorReporter.error(s.getLocation(),pe);
		}
	
        CUP_result = new Symbol(34, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Same inclusion as case 55 with the importSchema flag set to true; the span starts two
      // symbols below the top.
      case 56:
      {
        Object RESULT = null;
	int sleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int sright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	SchemaToken s = (SchemaToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		try {
		    current_schema.importSchema(new SchemaRef(s.schema,s.getLocation()),true);
		}
		catch (ParseError pe) {
		    ErrorReporter.error(s.getLocation(),pe);
		}
	
        CUP_result = new Symbol(34, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Same inclusion as case 55 with the flag false, reached through a different two-symbol
      // rule.
      case 57:
      {
        Object RESULT = null;
	int sleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int sright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	SchemaToken s = (SchemaToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		try {
		    current_schema.importSchema(new SchemaRef(s.schema,s.getLocation()),false);
		}
		catch (ParseError pe) {
		    ErrorReporter.error(s.getLocation(),pe);
		}
	
        CUP_result = new Symbol(34, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Includes the primed form of a schema. prime() is applied to the token's schema, and the
      // reference's span covers both the name and the prime mark. Errors are still reported at the
      // name's location alone.
      case 58:
      {
        Object RESULT = null;
	int sleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int sright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	SchemaToken s = (SchemaToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int pleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int pright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken p = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		try {
		    current_schema.importSchema(
			new SchemaRef(s.schema.prime(),s.getLocation().merge(p.getLocation())),false);
		}
		catch (ParseError pe) {
		    ErrorReporter.error(s.getLocation(),pe);
		}
	
        CUP_result = new Symbol(34, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Includes an operation applied to arguments. The token's schema is cast to Transition and
      // wrapped with the argument list in an Invocation, which importSchema receives like any
      // other reference.
      case 59:
      {
        Object RESULT = null;
	int sleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int sright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	SchemaToken s = (SchemaToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int argsleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int argsright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	TermList args = (TermList)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		try {
		    Invocation inv = new Invocation((Transition)s.schema,args,s.getLocation());
		    current_schema.importSchema(inv,false);
		}
		catch (ParseError pe) {
		    ErrorReporter.error(s.getLocation(),pe);
		}
	
        CUP_result = new Symbol(34, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Declares each name in nl as a variable of type t in current_schema. Each name has its own
      // try, so a failed definition reports only that name and the remaining names are still
      // defined.
      case 60:
      {
        Object RESULT = null;
	int nlleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int nlright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Vector nl = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Type t = (Type)((Symbol) CUP_stack.elementAt(CUP_top)).value;
Enumeration e = nl.elements();
		while (e.hasMoreElements()) {
		    IdentToken id = (IdentToken)e.nextElement();
		    try {
			Variable v = new Variable(id.string,t,current_schema,id.getLocation());
			current_schema.defineVar(v);
		    }
		    catch (ParseError pe) {
			ErrorReporter.error(id.getLocation(),pe);
		    }
		}
	
        CUP_result = new Symbol(35, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Like case 60, but each variable is marked constant with makeConst before defineVar; the
      // span starts three symbols below the top.
      case 61:
      {
        Object RESULT = null;
	int nlleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int nlright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Vector nl = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Type t = (Type)((Symbol) CUP_stack.elementAt(CUP_top)).value;
Enumeration e = nl.elements();
		while (e.hasMoreElements()) {
		    IdentToken id = (IdentToken)e.nextElement();
		    try {
			Variable v = new Variable(id.string,t,current_schema,id.getLocation());
			v.makeConst();
			current_schema.defineVar(v);
		    }
		    catch (ParseError pe) {
			ErrorReporter.error(id.getLocation(),pe);
		    }
		}
	
        CUP_result = new Symbol(35, ((Symbol)CUP_stack.elementAt(CUP_top-3)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Like case 60, with a PartitionType produced by case 71 as the declared type.
      case 62:
      {
        Object RESULT = null;
	int nlleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int nlright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Vector nl = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	PartitionType t = (PartitionType)((Symbol) CUP_stack.elementAt(CUP_top)).value;
Enumeration e = nl.elements();
		while (e.hasMoreElements()) {
		    IdentToken id = (IdentToken)e.nextElement();
		    try {
			Variable v = new Variable(id.string,t,current_schema,id.getLocation());
			current_schema.defineVar(v);
		    }
		    catch (ParseError pe) {
			ErrorReporter.error(id.getLocation(),pe);
		    }
		}
	
        CUP_result = new Symbol(35, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Declares constant variables of a partition type. Each variable is built with no type, made
      // constant, and then given t through setType before defineVar.
      case 63:
      {
        Object RESULT = null;
	int nlleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int nlright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Vector nl = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	PartitionType t = (PartitionType)((Symbol) CUP_stack.elementAt(CUP_top)).value;
Enumeration e = nl.elements();
		while (e.hasMoreElements()) {
		    IdentToken id = (IdentToken)e.nextElement();
		    try {
			Variable v = new Variable(id.string,null,current_schema,id.getLocation());
			v.makeConst();
			v.setType(t);
			current_schema.defineVar(v);
		    }
		    catch (ParseError pe) {
			ErrorReporter.error(id.getLocation(),pe);
		    }
		}
		// completedType is called once, after every name in nl has been tried, whether or not some
		// of the definitions failed.
		t.completedType();
	
        CUP_result = new Symbol(35, ((Symbol)CUP_stack.elementAt(CUP_top-3)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Starts an identifier list with one name.
      case 64:
      {
        Vector RESULT = null;
	int idleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int idright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	IdentToken id = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new Vector();
		RESULT.addElement(id);
	
        CUP_result = new Symbol(7, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Appends to the list in place, keeping written order. That order later fixes value ordinals
      // and parameter order.
      case 65:
      {
        Vector RESULT = null;
	int idlleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int idlright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Vector idl = (Vector)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int idleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int idright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	IdentToken id = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = idl;
		idl.addElement(id);
	
        CUP_result = new Symbol(7, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // A type name used as a type yields the Type its token already carries.
      case 66:
      {
        Type RESULT = null;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	TypeToken t = (TypeToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = t.type;
        CUP_result = new Symbol(25, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Set of a named type: the token's type wrapped in a new SetType.
      case 67:
      {
        Type RESULT = null;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	TypeToken t = (TypeToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new SetType(t.type);
	
        CUP_result = new Symbol(25, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Same SetType as case 67, but limited to a maximum cardinality of 1 by setMaxCard.
      case 68:
      {
        Type RESULT = null;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	TypeToken t = (TypeToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new SetType(t.type);
		((SetType)RESULT).setMaxCard(1);
	
        CUP_result = new Symbol(25, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Passes a relation type built below through as a general type.
      case 69:
      {
        Type RESULT = null;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	RelationType t = (RelationType)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = t;
        CUP_result = new Symbol(25, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Second path that passes a relation type through unchanged.
      case 70:
      {
        Type RESULT = null;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	RelationType t = (RelationType)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = t;
        CUP_result = new Symbol(25, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Introduces a partition name as a silent variable that has no type yet. The variable is
      // wrapped with the base type in a PartitionType and defined in current_schema. On a
      // ParseError the error is reported at the name. RESULT stays null if the throw came before
      // the PartitionType was built.
      case 71:
      {
        PartitionType RESULT = null;
	int nleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int nright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	IdentToken n = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	TypeToken t = (TypeToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;
try {
			Variable v = new Variable(n.string,null,current_schema,n.getLocation());
			v.setSilent(true);
			RESULT = new PartitionType(v,t.type);
			current_schema.defineVar(v);
		    }
		    catch (ParseError pe) {
			ErrorReporter.error(n.getLocation(),pe);
		    }
	
        CUP_result = new Symbol(27, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Relation type built from two named types: t1 at CUP_top-2 is passed first and t2 on top
      // second.
      case 72:
      {
        RelationType RESULT = null;
	int t1left = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int t1right = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	TypeToken t1 = (TypeToken)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int t2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int t2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	TypeToken t2 = (TypeToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new RelationType(t1.type,t2.type);
	
        CUP_result = new Symbol(28, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Same relation as case 72 with the function flag set.
      case 73:
      {
        RelationType RESULT = null;
	int t1left = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int t1right = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	TypeToken t1 = (TypeToken)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int t2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int t2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	TypeToken t2 = (TypeToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new RelationType(t1.type,t2.type);
		RESULT.setFunction(true);
	
        CUP_result = new Symbol(28, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Modifier rules take the relation built below them, set one flag on it and return the same
      // object. Nested modifiers therefore accumulate flags on one RelationType; for example, two
      // modifiers over one relation can leave both setFunction and setTotal applied. This case
      // sets the function flag.
      case 74:
      {
        RelationType RESULT = null;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	RelationType t = (RelationType)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = t;
		RESULT.setFunction(true);
	
        CUP_result = new Symbol(28, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Modifier that sets the injection flag on the relation below it.
      case 75:
      {
        RelationType RESULT = null;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	RelationType t = (RelationType)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = t;
		RESULT.setInjection(true);
	
        CUP_result = new Symbol(28, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Modifier that sets the total flag on the relation below it.
      case 76:
      {
        RelationType RESULT = null;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	RelationType t = (RelationType)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = t;
		RESULT.setTotal(true);
	
        CUP_result = new Symbol(28, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Modifier that sets the onto flag on the relation below it.
      case 77:
      {
        RelationType RESULT = null;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	RelationType t = (RelationType)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = t;
		RESULT.setOnto(true);
	
        CUP_result = new Symbol(28, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Chain type over the named type on top, built with the one-argument ChainType constructor.
      case 78:
      {
        RelationType RESULT = null;
	int t1left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int t1right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	TypeToken t1 = (TypeToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new ChainType(t1.type);
	
        CUP_result = new Symbol(29, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Chain type built with true as its second argument; the span starts two symbols below the
      // top.
      case 79:
      {
        RelationType RESULT = null;
	int t1left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int t1right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	TypeToken t1 = (TypeToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new ChainType(t1.type,true);
	
        CUP_result = new Symbol(29, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Starts a formula list with one formula.
      case 80:
      {
        FormulaList RESULT = null;
	int fleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int fright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Formula f = (Formula)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = new FormulaList(f);
        CUP_result = new Symbol(11, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Appends a formula to the list below it in place, keeping source order for the body actions
      // in cases 48 and 49.
      case 81:
      {
        FormulaList RESULT = null;
	int fsleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int fsright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	FormulaList fs = (FormulaList)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int fleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int fright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Formula f = (Formula)((Symbol) CUP_stack.elementAt(CUP_top)).value;

RESULT = fs; fs.addFormula(f);
        CUP_result = new Symbol(11, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Negation: the result is whatever negated() returns for the formula on top.
      case 82:
      {
        Formula RESULT = null;
	int fleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int fright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Formula f = (Formula)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = f.negated();
        CUP_result = new Symbol(12, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Parenthesised formula. setLocation is applied to the object returned by copy(), not to f
      // itself, and the new span covers both parentheses.
      case 83:
      {
        Formula RESULT = null;
	int lpleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int lpright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	OperatorToken lp = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int fleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int fright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	Formula f = (Formula)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int rpleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int rpright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken rp = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = f.copy();
		RESULT.setLocation(lp.getLocation().merge(rp.getLocation()));
	
        CUP_result = new Symbol(12, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Passes a compound formula through.
      case 84:
      {
        Formula RESULT = null;
	int fleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int fright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	CompoundFormula f = (CompoundFormula)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = f;
        CUP_result = new Symbol(12, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Passes an atomic formula through.
      case 85:
      {
        Formula RESULT = null;
	int fleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int fright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	AtomicFormula f = (AtomicFormula)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = f;
        CUP_result = new Symbol(12, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Second path that passes an atomic formula through unchanged.
      case 86:
      {
        Formula RESULT = null;
	int fleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int fright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	AtomicFormula f = (AtomicFormula)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = f;
        CUP_result = new Symbol(12, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // A schema reference used as a formula: the SchemaRef is returned as the Formula.
      case 87:
      {
        Formula RESULT = null;
	int sleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int sright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	SchemaRef s = (SchemaRef)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = s;
        CUP_result = new Symbol(12, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Reference to a schema inside a formula. When a schema body is open, refSchema registers
      // the reference with current_schema; outside one, where current_schema is null after case
      // 27, the reference is only built. On SchemaConflict the error is reported and a SchemaRef
      // with a null schema is returned so the formula can still be built.
      case 88:
      {
        SchemaRef RESULT = null;
	int sleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int sright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	SchemaToken s = (SchemaToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		try {
		    RESULT = new SchemaRef(s.schema,s.getLocation());
		    if (current_schema != null)
			current_schema.refSchema(RESULT);
		}
		catch (SchemaConflict sc) {
		    ErrorReporter.error(s.getLocation(),sc);
		    RESULT = new SchemaRef(null,s.getLocation());
		}
	
        CUP_result = new Symbol(18, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Primed reference whose span covers the name and the prime mark. On conflict the error is
      // reported over that whole span, but the returned SchemaRef with a null schema keeps only
      // the name's location.
      case 89:
      {
        SchemaRef RESULT = null;
	int sleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int sright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	SchemaToken s = (SchemaToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int pleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int pright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken p = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		try {
		    RESULT = new SchemaRef(s.schema.prime(),s.getLocation().merge(p.getLocation()));
		    if (current_schema != null)
			current_schema.refSchema(RESULT);
		}
		catch (SchemaConflict sc) {
		    ErrorReporter.error(s.getLocation().merge(p.getLocation()),sc);
		    RESULT = new SchemaRef(null,s.getLocation());
		}
	
        CUP_result = new Symbol(18, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Invocation of an operation with arguments; the token's schema is cast to Transition.
      // Registration with the open schema and the conflict handling follow case 88.
      case 90:
      {
        SchemaRef RESULT = null;
	int sleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int sright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	SchemaToken s = (SchemaToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int argsleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int argsright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	TermList args = (TermList)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		try {
		    RESULT = new Invocation((Transition)s.schema,args,s.getLocation());
		    if (current_schema != null)
			current_schema.refSchema(RESULT);
		}
		catch (SchemaConflict sc) {
		    ErrorReporter.error(s.getLocation(),sc);
		    RESULT = new SchemaRef(null,s.getLocation());
		}
	
        CUP_result = new Symbol(18, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Composition of two references that have already been built. A ParseError is reported at
      // the first reference and yields a SchemaRef with a null schema at its location.
      case 91:
      {
        SchemaRef RESULT = null;
	int sr1left = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int sr1right = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	SchemaRef sr1 = (SchemaRef)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int sr2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int sr2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	SchemaRef sr2 = (SchemaRef)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		try {
		    RESULT = new SchemaComposition(sr1,sr2);
		    if (current_schema != null)
			current_schema.refSchema(RESULT);
		}
		catch (ParseError pe) {
		    ErrorReporter.error(sr1.getLocation(),pe);
		    RESULT = new SchemaRef(null,sr1.getLocation());
		}
	
        CUP_result = new Symbol(18, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Binary connective built with the flag true. The operator token at CUP_top-1 is not read,
      // so the kind of compound depends on which rule was reduced, not on the token's contents.
      case 92:
      {
        CompoundFormula RESULT = null;
	int f1left = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int f1right = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Formula f1 = (Formula)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int f2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int f2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Formula f2 = (Formula)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new CompoundFormula(f1,f2,true);
	
        CUP_result = new Symbol(15, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Binary connective built with the flag false; the operator token is again not read.
      case 93:
      {
        CompoundFormula RESULT = null;
	int f1left = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int f1right = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Formula f1 = (Formula)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int f2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int f2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Formula f2 = (Formula)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new CompoundFormula(f1,f2,false);
	
        CUP_result = new Symbol(15, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Builds a false-flag compound from f1.negated() and f2 as written.
      case 94:
      {
        CompoundFormula RESULT = null;
	int f1left = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int f1right = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Formula f1 = (Formula)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int f2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int f2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Formula f2 = (Formula)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new CompoundFormula(f1.negated(),f2,false);
	
        CUP_result = new Symbol(15, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Same construction as case 94, reached through another operator rule.
      case 95:
      {
        CompoundFormula RESULT = null;
	int f1left = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int f1right = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Formula f1 = (Formula)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int f2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int f2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Formula f2 = (Formula)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new CompoundFormula(f1.negated(),f2,false);
	
        CUP_result = new Symbol(15, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Builds a false-flag compound of two true-flag compounds: one over f1 and f2, and one over
      // f1.negated() and f2.negated(). Each operand therefore appears twice, once as written and
      // once through negated().
      case 96:
      {
        CompoundFormula RESULT = null;
	int f1left = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int f1right = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Formula f1 = (Formula)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int f2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int f2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Formula f2 = (Formula)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new CompoundFormula(new CompoundFormula(f1,f2,true),new CompoundFormula(f1.negated(),f2.negated(),true),false);
	
        CUP_result = new Symbol(15, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Comparison of two terms with the operator produced by cases 99 to 104.
      case 97:
      {
        AtomicFormula RESULT = null;
	int t1left = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int t1right = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Term t1 = (Term)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	BinaryOperator op = (BinaryOperator)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int t2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int t2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t2 = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new Comparison(t1,t2,op);
	
        CUP_result = new Symbol(16, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Comparison with a negating token at CUP_top-2. The comparison is built first, then negate
      // is given that token's location.
      case 98:
      {
        AtomicFormula RESULT = null;
	int t1left = ((Symbol)CUP_stack.elementAt(CUP_top-3)).left;
	int t1right = ((Symbol)CUP_stack.elementAt(CUP_top-3)).right;
	Term t1 = (Term)((Symbol) CUP_stack.elementAt(CUP_top-3)).value;
	int tokenleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int tokenright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	OperatorToken token = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	BinaryOperator op = (BinaryOperator)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int t2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int t2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t2 = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new Comparison(t1,t2,op);
		RESULT.negate(token.getLocation());
	
        CUP_result = new Symbol(16, ((Symbol)CUP_stack.elementAt(CUP_top-3)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Comparison operator taken from the token's op, cast to BinaryOperator.
      case 99:
      {
        BinaryOperator RESULT = null;
	int oleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int oright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken o = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = (BinaryOperator)o.op;
        CUP_result = new Symbol(33, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Ignores the token's own op and looks up the operator registered for sym.IN.
      case 100:
      {
        BinaryOperator RESULT = null;
	int oleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int oright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken o = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = BinaryOperator.findOperator(sym.IN);
        CUP_result = new Symbol(33, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Operator taken from the token's op, as in case 99.
      case 101:
      {
        BinaryOperator RESULT = null;
	int oleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int oright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken o = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = (BinaryOperator)o.op;
        CUP_result = new Symbol(33, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      case 102:
      {
        BinaryOperator RESULT = null;
	int oleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int oright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken o = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = (BinaryOperator)o.op;
        CUP_result = new Symbol(33, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      case 103:
      {
        BinaryOperator RESULT = null;
	int oleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int oright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken o = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = (BinaryOperator)o.op;
        CUP_result = new Symbol(33, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      case 104:
      {
        BinaryOperator RESULT = null;
	int oleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int oright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken o = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = (BinaryOperator)o.op;
        CUP_result = new Symbol(33, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Predicate that applies funcOp to the term on top, located at the keyword token. Cases 106
      // to 110 differ only in which UnaryOperator they apply.
      case 105:
      {
        AtomicFormula RESULT = null;
	int tokenleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int tokenright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken token = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new Predicate(UnaryOperator.funcOp(),t,token.getLocation());
	
        CUP_result = new Symbol(17, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Predicate with injOp applied to the term on top.
      case 106:
      {
        AtomicFormula RESULT = null;
	int tokenleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int tokenright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken token = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new Predicate(UnaryOperator.injOp(),t,token.getLocation());
	
        CUP_result = new Symbol(17, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Predicate with sujOp applied to the term on top.
      case 107:
      {
        AtomicFormula RESULT = null;
	int tokenleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int tokenright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken token = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new Predicate(UnaryOperator.sujOp(),t,token.getLocation());
	
        CUP_result = new Symbol(17, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Predicate with totalOp applied to the term on top.
      case 108:
      {
        AtomicFormula RESULT = null;
	int tokenleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int tokenright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken token = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new Predicate(UnaryOperator.totalOp(),t,token.getLocation());
	
        CUP_result = new Symbol(17, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Predicate with oneOp applied to the term on top.
      case 109:
      {
        AtomicFormula RESULT = null;
	int tokenleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int tokenright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken token = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new Predicate(UnaryOperator.oneOp(),t,token.getLocation());
	
        CUP_result = new Symbol(17, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Predicate whose operator is looked up by sym.SEQ rather than taken from the token.
      case 110:
      {
        AtomicFormula RESULT = null;
	int tokenleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int tokenright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken token = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new Predicate(UnaryOperator.findOperator(sym.SEQ),t,token.getLocation());
	
        CUP_result = new Symbol(17, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Passes a unary term through as a Term.
      case 111:
      {
        Term RESULT = null;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	UnaryTerm t = (UnaryTerm)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = t;
        CUP_result = new Symbol(19, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Passes a term through unchanged.
      case 112:
      {
        Term RESULT = null;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = t;
        CUP_result = new Symbol(19, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Parenthesised term. As with formulas in case 83, the location covering both parentheses is
      // set on the copy, not on t.
      case 113:
      {
        Term RESULT = null;
	int lpleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int lpright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	OperatorToken lp = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int rpleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int rpright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken rp = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = t.copy();
		RESULT.setLocation(lp.getLocation().merge(rp.getLocation()));
	
        CUP_result = new Symbol(19, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Reference to a declared variable, using the Variable object the token carries.
      case 114:
      {
        Term RESULT = null;
	int vleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int vright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	VariableToken v = (VariableToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new VarTerm(v.var,v.getLocation());
	
        CUP_result = new Symbol(19, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Constant term. Its type is read from the constant's value, so no separate type lookup is
      // needed.
      case 115:
      {
        Term RESULT = null;
	int cleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int cright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	ConstantToken c = (ConstantToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new ConstantTerm(c.getValue().getType(),c.getValue(),c.getLocation());
	
        CUP_result = new Symbol(19, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Passes a set display through as a term.
      case 116:
      {
        Term RESULT = null;
	int sdleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int sdright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term sd = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = sd;
        CUP_result = new Symbol(19, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Passes a relation display through as a term.
      case 117:
      {
        Term RESULT = null;
	int rdleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int rdright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	RelDisplay rd = (RelDisplay)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = rd;
        CUP_result = new Symbol(19, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Primed variable. A variable that cannot be primed is reported at the prime mark and used
      // unprimed with the merged span, so the term is still built and parsing continues.
      case 118:
      {
        Term RESULT = null;
	int vleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int vright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	VariableToken v = (VariableToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int pleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int pright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken p = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		if (!v.var.isPrimable()) {
		    ErrorReporter.error(p.getLocation(),v.string+" does not have a post state");
		    RESULT = new VarTerm(v.var,v.getLocation().merge(p.getLocation()));
		}
		else
		    RESULT = new VarTerm(v.var.prime(),v.getLocation().merge(p.getLocation()));
	
        CUP_result = new Symbol(19, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Bare identifier that no declaration has bound, used as a term.
      case 119:
      {
        Term RESULT = null;
	int idleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int idright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	IdentToken id = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		// Undeclared name. It is reported once here, then declared on the spot with no type in the
		// current schema and put as a VARIABLE, so the symbol table holds it from now on. A failing
		// defineVar is ignored because the error is already reported.
		ErrorReporter.error(id.getLocation(),id.string+" is not declared");
		Variable v = null;
		try {
		   v = new Variable(id.string,null,current_schema,id.getLocation());
		}
		catch (ParseError pe) {
		    ErrorReporter.internalError(id.getLocation(),pe);
		}
		try {
		   current_schema.defineVar(v);
		}
		catch (ParseError e) {}
		symbolTable.put(id.string,v,SymbolTable.VARIABLE);
		RESULT = new VarTerm(v,id.getLocation());
	
        CUP_result = new Symbol(19, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Primed form of case 119. The same declaration steps run, then the term uses v.prime(); its
      // span is only the name's location, without the prime mark.
      case 120:
      {
        Term RESULT = null;
	int idleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int idright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	IdentToken id = (IdentToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int pleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int pright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken p = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		ErrorReporter.error(id.getLocation(),id.string+" is not declared");
		Variable v = null;
		try {
		   v = new Variable(id.string,null,current_schema,id.getLocation());
		}
		catch (ParseError pe) {
		    ErrorReporter.internalError(id.getLocation(),pe);
		}
		try {
		   current_schema.defineVar(v);
		}
		catch (ParseError e) {}
		symbolTable.put(id.string,v,SymbolTable.VARIABLE);
		RESULT = new VarTerm(v.prime(),id.getLocation());
	
        CUP_result = new Symbol(19, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Type name used as a term: the universe of that type, typed as a SetType over it.
      case 121:
      {
        Term RESULT = null;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	TypeToken t = (TypeToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new UnivTerm(new SetType(t.type),t.getLocation());
	
        CUP_result = new Symbol(19, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Universe term with no type yet (null), located at the operator token.
      case 122:
      {
        Term RESULT = null;
	int oleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int oright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken o = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new UnivTerm(null,o.getLocation());
	
        CUP_result = new Symbol(19, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Identity term with no type given. If IdTerm's constructor raises TypeConflict, the error
      // is reported and an ErrorTerm at the same location is returned instead.
      case 123:
      {
        Term RESULT = null;
	int oleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int oright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken o = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		try {
		    RESULT = new IdTerm(null,o.getLocation());
		}
		catch (TypeConflict tc) {
		    ErrorReporter.error(o.getLocation(),tc);
		    RESULT = new ErrorTerm(o.getLocation());
		}
	
        CUP_result = new Symbol(19, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Empty term with no type given, located at its token.
      case 124:
      {
        Term RESULT = null;
	int oleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int oright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken o = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new EmptyTerm(null,o.getLocation());
	
        CUP_result = new Symbol(19, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Prefix unary operator: the operator token is at CUP_top-1 and the operand on top. The
      // operator is taken from the token's op, so one action serves every prefix operator that
      // reaches this rule.
      case 125:
      {
        UnaryTerm RESULT = null;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new UnaryTerm(t,(UnaryOperator)op.op,op.getLocation());
	
        CUP_result = new Symbol(20, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Prefix unary term built as in case 125.
      case 126:
      {
        UnaryTerm RESULT = null;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new UnaryTerm(t,(UnaryOperator)op.op,op.getLocation());
	
        CUP_result = new Symbol(20, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Prefix unary term built as in case 125.
      case 127:
      {
        UnaryTerm RESULT = null;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new UnaryTerm(t,(UnaryOperator)op.op,op.getLocation());
	
        CUP_result = new Symbol(20, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Prefix unary term built as in case 125.
      case 128:
      {
        UnaryTerm RESULT = null;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new UnaryTerm(t,(UnaryOperator)op.op,op.getLocation());
	
        CUP_result = new Symbol(20, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Postfix unary operator: the operand is at CUP_top-1 and the operator token on top. The
      // UnaryTerm is located at the operator, not at the operand.
      case 129:
      {
        UnaryTerm RESULT = null;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new UnaryTerm(t,(UnaryOperator)op.op,op.getLocation());
	
        CUP_result = new Symbol(20, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Postfix unary term built as in case 129.
      case 130:
      {
        UnaryTerm RESULT = null;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new UnaryTerm(t,(UnaryOperator)op.op,op.getLocation());
	
        CUP_result = new Symbol(20, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Postfix unary term built as in case 129.
      case 131:
      {
        UnaryTerm RESULT = null;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new UnaryTerm(t,(UnaryOperator)op.op,op.getLocation());
	
        CUP_result = new Symbol(20, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Binary operator built as an AssocTerm rather than a BinaryTerm, with the operator taken
      // from the token.
      case 132:
      {
        Term RESULT = null;
	int t1left = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int t1right = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Term t1 = (Term)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int t2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int t2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t2 = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new AssocTerm(t1,t2,(BinaryOperator)op.op);
	
        CUP_result = new Symbol(21, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // AssocTerm built the same way as in case 132.
      case 133:
      {
        Term RESULT = null;
	int t1left = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int t1right = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Term t1 = (Term)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int t2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int t2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t2 = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new AssocTerm(t1,t2,(BinaryOperator)op.op);
	
        CUP_result = new Symbol(21, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // BinaryTerm with operands in written order and the operator taken from the token.
      case 134:
      {
        Term RESULT = null;
	int t1left = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int t1right = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Term t1 = (Term)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int t2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int t2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t2 = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new BinaryTerm(t1,t2,(BinaryOperator)op.op);
	
        CUP_result = new Symbol(21, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // BinaryTerm built as in case 134.
      case 135:
      {
        Term RESULT = null;
	int t1left = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int t1right = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Term t1 = (Term)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int t2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int t2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t2 = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new BinaryTerm(t1,t2,(BinaryOperator)op.op);
	
        CUP_result = new Symbol(21, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Forces the COMPOSE operator whatever op the token holds.
      case 136:
      {
        Term RESULT = null;
	int t1left = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int t1right = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Term t1 = (Term)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int t2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int t2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t2 = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new BinaryTerm(t1,t2,BinaryOperator.findOperator(sym.COMPOSE));
	
        CUP_result = new Symbol(21, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // BinaryTerm with operands in written order.
      case 137:
      {
        Term RESULT = null;
	int t1left = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int t1right = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Term t1 = (Term)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int t2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int t2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t2 = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new BinaryTerm(t1,t2,(BinaryOperator)op.op);
	
        CUP_result = new Symbol(21, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Operands are swapped: t2 becomes the first argument, so writing t1 op t2 here builds the
      // same term as the unswapped rule would build for t2 op t1.
      case 138:
      {
        Term RESULT = null;
	int t1left = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int t1right = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Term t1 = (Term)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int t2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int t2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t2 = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new BinaryTerm(t2,t1,(BinaryOperator)op.op);
	
        CUP_result = new Symbol(21, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // BinaryTerm with operands in written order.
      case 139:
      {
        Term RESULT = null;
	int t1left = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int t1right = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Term t1 = (Term)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int t2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int t2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t2 = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new BinaryTerm(t1,t2,(BinaryOperator)op.op);
	
        CUP_result = new Symbol(21, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Swapped operands, as in case 138.
      case 140:
      {
        Term RESULT = null;
	int t1left = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int t1right = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Term t1 = (Term)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int t2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int t2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t2 = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new BinaryTerm(t2,t1,(BinaryOperator)op.op);
	
        CUP_result = new Symbol(21, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // BinaryTerm with operands in written order.
      case 141:
      {
        Term RESULT = null;
	int t1left = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int t1right = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Term t1 = (Term)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int opleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int opright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	OperatorToken op = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int t2left = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int t2right = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t2 = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new BinaryTerm(t1,t2,(BinaryOperator)op.op);
	
        CUP_result = new Symbol(21, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Argument list between two bracket tokens; the list in the middle is passed through.
      case 142:
      {
        TermList RESULT = null;
	int tlleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int tlright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	TermList tl = (TermList)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;

		RESULT = tl;
	
        CUP_result = new Symbol(22, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Two bracket tokens with nothing between them give a new empty TermList.
      case 143:
      {
        TermList RESULT = null;

		RESULT = new TermList();
	
        CUP_result = new Symbol(22, ((Symbol)CUP_stack.elementAt(CUP_top-1)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Starts a term list with one term.
      case 144:
      {
        TermList RESULT = null;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;
RESULT = new TermList(t);
        CUP_result = new Symbol(23, ((Symbol)CUP_stack.elementAt(CUP_top)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Appends a term to the list two below the top in place, so arguments keep their written
      // order.
      case 145:
      {
        TermList RESULT = null;
	int tlleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int tlright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	TermList tl = (TermList)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

RESULT = tl; tl.append(t);
        CUP_result = new Symbol(23, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Relation display. The maplets collected below get their location widened to span from lb
      // to rb.
      case 146:
      {
        RelDisplay RESULT = null;
	int lbleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int lbright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	OperatorToken lb = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int mapsleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int mapsright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	RelDisplay maps = (RelDisplay)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int rbleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int rbright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken rb = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = maps;
		maps.updateLocation(lb.getLocation().merge(rb.getLocation()));
	
        CUP_result = new Symbol(31, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Adds the maplet f to t to the display being built. On TypeConflict the error is reported
      // over both terms, and the display is returned as it stands, so later maplets can still be
      // added.
      case 147:
      {
        RelDisplay RESULT = null;
	int mapsleft = ((Symbol)CUP_stack.elementAt(CUP_top-4)).left;
	int mapsright = ((Symbol)CUP_stack.elementAt(CUP_top-4)).right;
	RelDisplay maps = (RelDisplay)((Symbol) CUP_stack.elementAt(CUP_top-4)).value;
	int fleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int fright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Term f = (Term)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = maps;
		try {
		    RESULT.addMaplet(new Maplet(f,t));
		}
		catch (TypeConflict tc) {
		    ErrorReporter.error(f.getLocation().merge(t.getLocation()),tc);
		}
	
        CUP_result = new Symbol(24, ((Symbol)CUP_stack.elementAt(CUP_top-4)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Starts a new display with a single maplet; a TypeConflict is reported the same way, and
      // the display may be left without that maplet.
      case 148:
      {
        RelDisplay RESULT = null;
	int fleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int fright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Term f = (Term)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new RelDisplay();
		try {
		    RESULT.addMaplet(new Maplet(f,t));
		}
		catch (TypeConflict tc) {
		    ErrorReporter.error(f.getLocation().merge(t.getLocation()),tc);
		}
	
        CUP_result = new Symbol(24, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Adds a maplet as in case 147, reached through another separator rule.
      case 149:
      {
        RelDisplay RESULT = null;
	int mapsleft = ((Symbol)CUP_stack.elementAt(CUP_top-4)).left;
	int mapsright = ((Symbol)CUP_stack.elementAt(CUP_top-4)).right;
	RelDisplay maps = (RelDisplay)((Symbol) CUP_stack.elementAt(CUP_top-4)).value;
	int fleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int fright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Term f = (Term)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = maps;
		try {
		    RESULT.addMaplet(new Maplet(f,t));
		}
		catch (TypeConflict tc) {
		    ErrorReporter.error(f.getLocation().merge(t.getLocation()),tc);
		}
	
        CUP_result = new Symbol(24, ((Symbol)CUP_stack.elementAt(CUP_top-4)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Starts a display as in case 148, reached through another rule.
      case 150:
      {
        RelDisplay RESULT = null;
	int fleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int fright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	Term f = (Term)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int tleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int tright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	Term t = (Term)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		RESULT = new RelDisplay();
		try {
		    RESULT.addMaplet(new Maplet(f,t));
		}
		catch (TypeConflict tc) {
		    ErrorReporter.error(f.getLocation().merge(t.getLocation()),tc);
		}
	
        CUP_result = new Symbol(24, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

      // Set display of the listed terms spanning both brackets. If SetDisplay raises TypeConflict,
      // the error is reported over that span and an ErrorTerm is returned in its place.
      case 151:
      {
        Term RESULT = null;
	int lbleft = ((Symbol)CUP_stack.elementAt(CUP_top-2)).left;
	int lbright = ((Symbol)CUP_stack.elementAt(CUP_top-2)).right;
	OperatorToken lb = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top-2)).value;
	int termsleft = ((Symbol)CUP_stack.elementAt(CUP_top-1)).left;
	int termsright = ((Symbol)CUP_stack.elementAt(CUP_top-1)).right;
	TermList terms = (TermList)((Symbol) CUP_stack.elementAt(CUP_top-1)).value;
	int rbleft = ((Symbol)CUP_stack.elementAt(CUP_top)).left;
	int rbright = ((Symbol)CUP_stack.elementAt(CUP_top)).right;
	OperatorToken rb = (OperatorToken)((Symbol) CUP_stack.elementAt(CUP_top)).value;

		try {
		    RESULT = new SetDisplay(terms,lb.getLocation().merge(rb.getLocation()));
		}
		catch (TypeConflict tc) {
		    ErrorReporter.error(lb.getLocation().merge(rb.getLocation()),tc);
		    RESULT = new ErrorTerm(lb.getLocation().merge(rb.getLocation()));
		}
	
        CUP_result = new Symbol(30, ((Symbol)CUP_stack.elementAt(CUP_top-2)).left, ((Symbol)CUP_stack.elementAt(CUP_top)).right, RESULT);
      }
    return CUP_result;

          // Reached only for an action number that has no case; the exception propagates out of
          // the parser and ends the parse.
          default:
      throw new Exception(
       "Invalid action number found in internal parse table");

    }
  }
}
