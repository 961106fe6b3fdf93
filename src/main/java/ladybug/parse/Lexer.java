package ladybug.parse;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

import ladybug.engine.Value;

/**
 * The scanner of specification files. Layout is free, and "--" starts a comment that runs to the
 * end of the line. Operators are matched longest first; reserved words are operators too. Any
 * other name is classified through the symbol table as a type, schema, operation, variable or
 * constant name, or else returned as a plain identifier.
 */
public class Lexer implements Scanner
{
  /**
   * Reads the whole file; the tokens are then taken from memory.
   */
  public Lexer(File f) throws IOException
  {
    file = f;
    StringBuffer buf = new StringBuffer();
    FileReader in = new FileReader(f);
    try {
      char[] chunk = new char[4096];
      int n;
      while ((n = in.read(chunk)) > 0)
        buf.append(chunk, 0, n);
    } finally {
      in.close();
    }
    text = buf.toString();
  }

  /** Sets the table through which names are classified. */
  public void setSymbolTable(SymbolTable t)
  {
    table = t;
  }

  /**
   * Returns the next token as a new Symbol whose value is the token object. At the end of input
   * the EOF symbol carries the location just past the last character.
   */
  public Symbol next_token()
  {
    while (true) {
      skipBlanks();
      int start = pos, sline = line, scol = col;
      if (pos >= text.length())
        return new Symbol(sym.EOF, start, start, new SourceLoc(file, sline, scol, sline, scol));
      char c = text.charAt(pos);
      if (isWordStart(c)) {
        int end = pos + 1;
        while (end < text.length() && (isWordStart(text.charAt(end)) ||
                                       (text.charAt(end) >= '0' && text.charAt(end) <= '9')))
          end++;
        String word = text.substring(pos, end);
        SourceLoc loc = advance(end - pos);
        Integer code = (Integer)reserved.get(word);
        if (code != null)
          return new Symbol(code.intValue(), start, pos, new OperatorToken(code.intValue(), loc));
        return name(word, loc, start);
      }
      for (int i = 0; i < opNames.length; i++) {
        if (text.startsWith(opNames[i], pos)) {
          SourceLoc loc = advance(opNames[i].length());
          return new Symbol(opCodes[i], start, pos, new OperatorToken(opCodes[i], loc));
        }
      }
      ErrorReporter.error(advance(1), "Illegal character '" + c + "'");
    }
  }

  /** Builds the symbol for a name that is not a reserved word. */
  private Symbol name(String word, SourceLoc loc, int start)
  {
    int kind = (table == null ? -1 : table.kind(word));
    Object value = (kind < 0 ? null : table.get(word));
    switch (kind) {
      case SymbolTable.TYPE:
        return new Symbol(sym.TYPENAME, start, pos, new TypeToken((GivenType)value, loc));
      case SymbolTable.SCHEMA:
        return new Symbol(sym.SCHEMANAME, start, pos, new SchemaToken((Schema)value, loc));
      case SymbolTable.OPERATION:
        return new Symbol(sym.OPNAME, start, pos, new SchemaToken((Schema)value, loc));
      case SymbolTable.VARIABLE:
        return new Symbol(sym.VARNAME, start, pos, new VariableToken((Variable)value, loc));
      case SymbolTable.CONSTANT:
        return new Symbol(sym.CONSTNAME, start, pos, new ConstantToken(word, (Value)value, loc));
      default:
        return new Symbol(sym.IDENT, start, pos, new IdentToken(word, loc));
    }
  }

  /** Skips white space and comments. */
  private void skipBlanks()
  {
    while (pos < text.length()) {
      char c = text.charAt(pos);
      if (Character.isWhitespace(c))
        advance(1);
      else if (text.startsWith("--", pos)) {
        while (pos < text.length() && text.charAt(pos) != '\n' && text.charAt(pos) != '\r')
          advance(1);
      }
      else
        return;
    }
  }

  /**
   * Moves past n characters and returns their location (a token never spans lines).
   */
  private SourceLoc advance(int n)
  {
    SourceLoc loc = new SourceLoc(file, line, col, line, col + n - 1);
    for (int i = 0; i < n; i++) {
      char c = text.charAt(pos++);
      // "\r\n", "\n" and a lone "\r" each end a line, as BufferedReader.readLine counts them.
      if (c == '\n' || (c == '\r' && (pos >= text.length() || text.charAt(pos) != '\n'))) {
        line++;
        col = 1;
      }
      else if (c != '\r')
        col++;
    }
    return loc;
  }

  private static boolean isWordStart(char c)
  {
    return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_';
  }

  /** Operator spellings, longest first so that the first match is the longest one. */
  private static final String[] opNames = {
    "<=>", "<->", "(+)", "...",
    "<=", "<:", "<;", "=>", "==", "->", "+>", ":>", "::", ";>", "..", "{}",
    "<", "=", "+", ":", ";", ".", "{", "}", "[", "]", "(", ")", ",", "|", "&", "\\", "~", "*",
    "'", "#", "-"
  };
  private static final int[] opCodes = {
    sym.IFF, sym.REL, sym.OVERRIDE, sym.DOTDOTDOT,
    sym.SUBSETEQ, sym.DOMRES, sym.DOMSUB, sym.SUPSETEQ, sym.DEFEQ, sym.MAPSTO, sym.PFUN,
    sym.RANRES, sym.COLONCOLON, sym.RANSUB, sym.DOTDOT, sym.EMPTYSET,
    sym.SUBSET, sym.EQUALS, sym.CLOSURE, sym.COLON, sym.SEMI, sym.DOT, sym.LBRACE, sym.RBRACE,
    sym.LBRACKET, sym.RBRACKET, sym.LPAREN, sym.RPAREN, sym.COMMA, sym.BAR, sym.INTER, sym.DIFF,
    sym.INVERSE, sym.RCLOSURE, sym.PRIME, sym.CARD, sym.MINUS
  };

  /** Reserved words (case-sensitive) and their codes; "chain", as chain types print, is "seq". */
  private static final Hashtable reserved = new Hashtable();
  static {
    String[] words = { "and", "or", "not", "implies", "in", "part", "dom", "ran", "set", "one",
                       "fun", "inj", "tot", "suj", "first", "last", "seq", "const", "U", "Id",
                       "Un", "true", "false", "chain" };
    int[] codes = { sym.AND, sym.OR, sym.NOT, sym.IMPLIES, sym.IN, sym.PART, sym.DOM, sym.RAN,
                    sym.SET, sym.ONE, sym.FUN, sym.INJ, sym.TOT, sym.SUJ, sym.FIRST, sym.LAST,
                    sym.SEQ, sym.CONST, sym.UNION, sym.ID, sym.UN, sym.TRUE, sym.FALSE, sym.SEQ };
    for (int i = 0; i < words.length; i++)
      reserved.put(words[i], Integer.valueOf(codes[i]));
  }

  private File file;
  private String text;
  private int pos = 0;
  /** Line and column (both from 1) of the character at pos. */
  private int line = 1, col = 1;
  private SymbolTable table;
}
