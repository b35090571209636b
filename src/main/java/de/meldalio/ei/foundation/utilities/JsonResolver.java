/*
 * Expands a template line by line: resolve(String) splits the content into lines and walks them
 * through a Context. Instruction lines set or remove variables, or open and close FOR and IF
 * blocks; every other line is emitted with its placeholders resolved, but only if the innermost
 * context allows output. Opening a block pushes a child Context that shares the line list and
 * output Builder but copies the variable map. Closing a block pops back to the parent and carries
 * the current line number forward. A loop repeats by rewinding the child's line number to its FOR
 * line.
 */
package de.meldalio.ei.foundation.utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expands a line-based template. A line that, after trimming, is wrapped in
 * variableBegin/variableEnd and starts with a token (SET, UNSET, FOR/ENDFOR, IF/ELSE/ENDIF) is an
 * instruction. Any other line is emitted with its placeholders resolved against the roots.
 */
public class JsonResolver extends Component {

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // TOKENS
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  static final String TOKEN_SET = "SET";
  static final String TOKEN_UNSET = "UNSET";

  static final String TOKEN_FOR = "FOR";
  static final String TOKEN_ENDFOR = "ENDFOR";

  static final String TOKEN_IF = "IF";
  static final String TOKEN_ELSE = "ELSE";
  static final String TOKEN_ENDIF = "ENDIF";

  /**
   * Named root objects for expressions and placeholders. The top-level Context uses this very map,
   * so a SET outside any FOR or IF block stays in it after resolve returns.
   */
  private Map<String, Object> roots = new HashMap<>();

  /**
   * These delimiters serve both for placeholders in output lines and for recognising instruction
   * lines, so changing them through the setters changes both.
   */
  private String variableBegin = "${";
  private String variableEnd = "}";

  public JsonResolver() {
    // NOP
  }

  public JsonResolver(Object root) {
    addDefaultRoot(root);
  }

  public JsonResolver addRoot(String rootName, Object root) {
    roots.put(rootName, root);
    return this;
  }

  /**
   * Reuses one fixed key, so a later default root replaces an earlier one.
   */
  public JsonResolver addDefaultRoot(Object root) {
    return addRoot("", root);
  }

  /**
   * Copies the entries into the existing map; an entry replaces any earlier root with the same
   * name.
   */
  public JsonResolver addRoots(Map<String, Object> roots) {
    this.roots.putAll(roots);
    return this;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // MAIN
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  public String resolve(String content) {
    try {
      Context c = new Context();
      // Any carriage return in the input selects CRLF for the whole output; otherwise LF is used.
      String lineSeparator = (content.contains("\r")) ? "\r\n" : "\n";
      c.setBuilder(new Builder(lineSeparator));
      c.setLines(StringUtil.getLines(content));
      // The top context works on the resolver's own roots map rather than on a copy.
      c.setRoots(roots);
      resolve(c);
      return c.getBuilder().toString();
    } catch (Exception e) {
      throw Util.throwx(e, "can't resolve content #1", content);
    }
  }

  /**
   * The variable c is reassigned whenever a block opens or closes, so nextLine always advances the
   * innermost context. A child starts at its opening line, and the parent resumes at the closing
   * line.
   */
  private void resolve(Context c) {
    try {
      for (;c.nextLine();) {
        Instruction i = parseInstruction(c);
        if (i != null) {
          if (i.getToken().equals(TOKEN_SET)) {
            set(c, i);
          } else if (i.getToken().equals(TOKEN_UNSET)) {
            unset(c, i);
          } else if (i.getToken().equals(TOKEN_FOR)) {
            c = beginFor(c, i);
          } else if (i.getToken().equals(TOKEN_ENDFOR)) {
            c = endFor(c, i);
          } else if (i.getToken().equals(TOKEN_IF)) {
            c = beginIf(c, i);
          } else if (i.getToken().equals(TOKEN_ELSE)) {
            elsee(c, i);
          } else if (i.getToken().equals(TOKEN_ENDIF)) {
            c = endIf(c, i);
          }
        } else {
          // Lines inside a skipped IF branch or a FOR over an empty list are dropped here.
          // Instruction lines are still dispatched above, so that block nesting stays balanced.
          if (c.buildLine()) {
            // Placeholders see the innermost context's variables, including the current loop
            // value.
            JsonPropertyResolver jpr = new JsonPropertyResolver(c.getRoots());
            String _line = Util.resolveProperties(c.getCurrentLine(), jpr, variableBegin, variableEnd);
            c.getBuilder().addLine(_line);
          }
        }
      }
    } catch (Exception e) {
      throw Util.throwx(e, "can't resolve context #1", c);
    }
  }

  /**
   * Returns null for ordinary lines. A line is an instruction only if, after trimming, it starts
   * with variableBegin, ends with variableEnd, and its first word is one of the seven tokens,
   * compared case-sensitively. For example, "${FOR x : items}" gives token FOR and instruction "x
   * : items", while "${name}" falls through as an ordinary placeholder line.
   */
  private Instruction parseInstruction(Context c) {
    try {
      String line = c.getCurrentLine().trim();
      if (!line.startsWith(variableBegin)) {
        return null;
      }
      line = line.substring(variableBegin.length());
      if (!line.endsWith(variableEnd)) {
        return null;
      }
      line = line.substring(0, line.length() - variableEnd.length());
      StringSplitter sp = new StringSplitter(line, ' ', false);
      Instruction i = new Instruction();
      i.token = sp.getLeft().trim();
      if (!Arrays.asList(TOKEN_SET, TOKEN_UNSET, TOKEN_FOR, TOKEN_ENDFOR, TOKEN_IF, TOKEN_ELSE, TOKEN_ENDIF).contains(i.token)) {
        return null;
      }
      // ELSE, ENDFOR and ENDIF need no argument, so instruction stays null when the line has no
      // space.
      if (sp.hasSplit()) {
        i.instruction = sp.getRight().trim();
      }
      return i;
    } catch (Exception e) {
      throw Util.throwx(e, "can't parse scope from line #1 at number #2", c.getCurrentLine(), (c.getCurrentLineNumber() + 1));
    }
  }

  /**
   * Handles "name = expression". A trailing [] on the name keeps a collection result as it is.
   * Without it, a collection must hold exactly one element, and that element is stored instead: a
   * result of [v] binds name to v. An expression that fails to evaluate binds an empty list or an
   * empty string instead of failing.
   */
  private void set(Context c, Instruction i) {
    try {
      StringSplitter sp = new StringSplitter(i.getInstruction(), '=', false);
      if (!sp.hasSplit()) throw new RuntimeException("SET must be followed by instruction: <variableName>=<expression>");
      String name = sp.getLeft().trim();
      boolean isCollection = name.endsWith("[]");
      if (isCollection) name = name.substring(0, name.length() - 2);
      String rest = sp.getRight().trim();
      StringSplitter spQm = new StringSplitter(rest, '?', false);
      if (spQm.hasSplit()) {
        String ifExpression = spQm.getLeft().trim();
        StringSplitter spOs = new StringSplitter(spQm.getRight().trim(), ':', false);
        if (!spOs.hasSplit()) throw new RuntimeException("Incomplete conditional expression. It must followed: <boolExpression>?<trueExpression>:<falseExpression>");
        throw new NotSupportedException();
      } else {
        String expression = rest;
        JsonExpression je = new JsonExpression().addRoots(c.getRoots());
        Object r;
        try {
          r = je.evaluateExpression(expression);
        } catch (Exception e) {
          // treat as empty
          if (isCollection) {
            r = new ArrayList<>();
          } else {
            r = "";
          }
        }
        if (r instanceof Collection && !isCollection) {
          Collection<Object> os = (Collection<Object>) r;
          if (os.size() == 0) {
            throw Util.throwx("Element not found in expression #1", expression);
          }
          if (os.size() > 1) {
            throw Util.throwx("Multiple Elements not found in expression #1", expression);
          }
          r = os.iterator().next();
        }
        // Writes into the current context's map, so a variable set inside a FOR or IF block
        // disappears when the block closes.
        c.getRoots().put(name, r);
      }
    } catch (Exception e) {
      throw Util.throwx(e, "can't set variable on line #1 at number #2", c.getCurrentLine(), (c.getCurrentLineNumber() + 1));
    }
  }

  /**
   * Removes the name from the current context only. A parent block's copy of the variable is
   * untouched and comes back when the block closes.
   */
  private void unset(Context c, Instruction i) {
    try {
      String name = i.getInstruction().trim();
      c.getRoots().remove(name);
    } catch (Exception e) {
      throw Util.throwx(e, "can't unset variable on line #1 at number #2", c.getCurrentLine(), (c.getCurrentLineNumber() + 1));
    }
  }

  /**
   * Opens a loop "name : expression" in a new child context whose start line is the FOR line. Any
   * evaluation error, including a result that is not a list, yields an empty list, which
   * suppresses output of the body until ENDFOR.
   */
  private Context beginFor(Context c, Instruction i) {
    try {
      StringSplitter sp = new StringSplitter(i.getInstruction(), ':', false);
      if (!sp.hasSplit()) throw new RuntimeException("FOR must be followed by instruction: <variableName> : <expression>");
      String name = sp.getLeft().trim();
      Context nc = new Context(c);
      nc.setLoopVariableName(name);
      String expression = sp.getRight().trim();
      JsonExpression je = new JsonExpression().addRoots(c.getRoots());
      try {
        Object r = je.evaluateExpression(expression);
        if (!(r instanceof List)) throw new RuntimeException("Expression must be resolved to a list");
        nc.setLoopValues((List) r);
      } catch(Exception e) {
        nc.setLoopValues(new ArrayList<>());  // just ignore
      }
      // Binds the first element to the loop variable. With an empty list nothing is bound, and the
      // child's buildLine returns false.
      nc.nextLoopRun(); // set to first run
      return nc;
    } catch (Exception e) {
      throw Util.throwx(e, "can't begin loop on line #1 at number #2", c.getCurrentLine(), (c.getCurrentLineNumber() + 1));
    }
  }

  private Context endFor(Context c, Instruction i) {
    try {
      if ( c.nextLoopRun() ) {
        c.setCurrentLineNumber(c.getStartLineNumber());
        return c;
      }
      Context oc = c.getParentContext();
      oc.setCurrentLineNumber(c.getCurrentLineNumber());
      return oc;
    } catch (Exception e) {
      throw Util.throwx(e, "can't end loop on line #1 at number #2", c.getCurrentLine(), (c.getCurrentLineNumber() + 1));
    }
  }

  /**
   * The condition is evaluated only when the surrounding context produces output, so an IF inside
   * a skipped block never evaluates its expression. Its lines stay off anyway, because buildLine
   * checks the whole parent chain. A result that is not a Boolean raises an error.
   */
  private Context beginIf(Context c, Instruction i) {
    try {
      Context nc = new Context(c);
      nc.setInsideIf(true);
      if (c.buildLine()) {
        String expression = i.getInstruction();
        JsonExpression je = new JsonExpression().addRoots(c.getRoots());
        Object v = je.evaluateExpression( expression );
        if (!(v instanceof Boolean)) throw new RuntimeException("Expression must be resolved to a list");
        nc.setDisabled(!(Boolean) v);
      }
      return nc;
    } catch (Exception e) {
      throw Util.throwx(e, "can't begin loop on line #1 at number #2", c.getCurrentLine(), (c.getCurrentLineNumber() + 1));
    }
  }

  /**
   * Flips the branch of the innermost context, so ELSE must sit directly in the IF context. An
   * ELSE reached while a FOR opened inside the IF is still open sees the loop context and fails.
   */
  private void elsee(Context c, Instruction i) {
    if (!c.isInsideIf()) throw Util.throwx("Not inside an IF block on line #1 at number #2", c.getCurrentLine(), (c.getCurrentLineNumber() + 1));
    c.setDisabled(!c.isDisabled());
  }

  /**
   * Pops the IF context; the parent resumes at the ENDIF line and drops any variables set inside
   * the block.
   */
  private Context endIf(Context c, Instruction i) {
    try {
      if (!c.isInsideIf()) throw Util.throwx("Not inside an IF block on line #1 at number #2", c.getCurrentLine(), (c.getCurrentLineNumber() + 1));
      Context oc = c.getParentContext();
      oc.setCurrentLineNumber(c.getCurrentLineNumber());
      return oc;
    } catch (Exception e) {
      throw Util.throwx(e, "can't end loop on line #1 at number #2", c.getCurrentLine(), (c.getCurrentLineNumber() + 1));
    }
  }


  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // HELPER CLASSES
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  static class Context {

    private Builder builder;

    private List<String> lines;

    /**
     * Null only for the top context; buildLine and the block-closing methods walk up through it.
     */
    private Context parentContext;

    private Map<String, Object> roots = new HashMap<>();

    /**
     * Index of the opening FOR or IF line; ENDFOR rewinds to it.
     */
    private int startLineNumber;
    /**
     * Starts at -1 so that the first nextLine moves to index 0.
     */
    private int currentLineNumber = -1;
    private String currentLine;

    private String loopVariableName;
    private List<Object> loopValues;
    /**
     * Starts at -1 so that the first nextLoopRun binds element 0.
     */
    private int currentLoopRun = -1;

    private boolean insideIf = false;
    /**
     * True while the current IF branch is not taken; ELSE toggles it.
     */
    private boolean disabled = false;

    public Context() {
      // NOP
    }

    /**
     * A child shares the line list and output builder with its parent but copies the variables, so
     * changes inside the block do not leak out. It starts on the parent's current line, which is
     * the opening instruction.
     */
    public Context(Context parentContext) {
        this.parentContext = parentContext;
        this.builder = parentContext.builder;
        this.lines = parentContext.lines;
        this.roots = new HashMap<>(parentContext.roots);
        this.currentLineNumber = parentContext.currentLineNumber;
        this.startLineNumber = this.currentLineNumber;
    }

    /**
     * Returns false once the last line has been read, which ends the main loop even if blocks are
     * still open.
     */
    public boolean nextLine() {
      if (currentLineNumber < lines.size() - 1) {
        currentLineNumber++;
        currentLine = lines.get(currentLineNumber);
        return true;
      } else {
        return false;
      }
    }

    /**
     * Puts the next element under the loop variable name. Returns false when no elements remain,
     * leaving the last value bound.
     */
    public boolean nextLoopRun() {
      if (currentLoopRun < loopValues.size() - 1) {
        currentLoopRun++;
        roots.put(loopVariableName, loopValues.get(currentLoopRun));
        return true;
      } else {
        return false;
      }
    }

    /**
     * True only if this branch is taken, the loop (if any) has at least one element, and every
     * ancestor also produces output.
     */
    public boolean buildLine() {
      return !disabled && (loopValues == null || !loopValues.isEmpty()) && (parentContext == null || parentContext.buildLine());
    }


    public void setBuilder(final Builder builder) {
      this.builder = builder;
    }

    public void setLines(final List<String> lines) {
      this.lines = lines;
    }

    public void setParentContext(final Context parentContext) {
      this.parentContext = parentContext;
    }

    public void setRoots(final Map<String, Object> roots) {
      this.roots = roots;
    }

    public void setStartLineNumber(final int startLineNumber) {
      this.startLineNumber = startLineNumber;
    }

    public void setCurrentLineNumber(final int currentLineNumber) {
      this.currentLineNumber = currentLineNumber;
    }

    public void setCurrentLine(final String currentLine) {
      this.currentLine = currentLine;
    }

    public void setLoopVariableName(final String loopVariableName) {
      this.loopVariableName = loopVariableName;
    }

    public void setLoopValues(final List<Object> loopValues) {
      this.loopValues = loopValues;
    }

    public void setCurrentLoopRun(final int currentLoopRun) {
      this.currentLoopRun = currentLoopRun;
    }

    public void setInsideIf(final boolean insideIf) {
      this.insideIf = insideIf;
    }

    public void setDisabled(final boolean disabled) {
      this.disabled = disabled;
    }

    public Builder getBuilder() {
      return builder;
    }

    public List<String> getLines() {
      return lines;
    }

    public Context getParentContext() {
      return parentContext;
    }

    public Map<String, Object> getRoots() {
      return roots;
    }

    public int getStartLineNumber() {
      return startLineNumber;
    }

    public int getCurrentLineNumber() {
      return currentLineNumber;
    }

    public String getCurrentLine() {
      return currentLine;
    }

    public String getLoopVariableName() {
      return loopVariableName;
    }

    public List<Object> getLoopValues() {
      return loopValues;
    }

    public int getCurrentLoopRun() {
      return currentLoopRun;
    }

    public boolean isInsideIf() {
      return insideIf;
    }

    public boolean isDisabled() {
      return disabled;
    }
  }

  /**
   * Collects output lines and appends the separator after every line, including the last one.
   */
  static class Builder {

    private StringBuilder sb = new StringBuilder();
    private String lineSeparator;

    public Builder(String lineSeparator) {
      this.lineSeparator = lineSeparator;
    }

    public void addLine(String line) {
      sb.append(line).append(lineSeparator);
    }

    public String toString() { return sb.toString(); }
  }

  /**
   * token is the first word of an instruction line; instruction is the trimmed rest, or null.
   */
  static class Instruction {

    private String token;
    private String instruction;

    public void setToken(final String token) {
      this.token = token;
    }

    public void setInstruction(final String instruction) {
      this.instruction = instruction;
    }

    public String getToken() {
      return token;
    }

    public String getInstruction() {
      return instruction;
    }
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // GETTER / SETTER
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  public Map<String, Object> getRoots() {
    return roots;
  }

  public String getVariableBegin() {
    return variableBegin;
  }

  public String getVariableEnd() {
    return variableEnd;
  }

  public void setRoots(final Map<String, Object> roots) {
    this.roots = roots;
  }

  public void setVariableBegin(final String variableBegin) {
    this.variableBegin = variableBegin;
  }

  public void setVariableEnd(final String variableEnd) {
    this.variableEnd = variableEnd;
  }
}
