/*
 * Walks a rule array in order from index 0 and stops at the count given at construction or at the
 * first null slot, whichever comes first.
 */
package ladybug.engine;

/** 
 * An enumeration of Rule objects.
 **/
final class SimpleRuleEnum implements RuleEnumeration {
    
    // // // // // // // // // // // // // // // // // // // // Variables

    private Rule [] _rules;
    private int _next;		//the next element to return
    private int _max;		

    // // // // // // // // // // // // // // // // // // // // Operations

    // //// //// //// //// //// //// Constructor

    SimpleRuleEnum (Rule [] rules, int max) {
        _max = max;
	_next = 0;
        _rules = rules;
    }
    
    // //// //// //// //// //// //// Access

    public boolean hasMoreElements() {
        return (_next < _max && _rules[_next] != null);
    }

    public Object nextElement() throws java.util.NoSuchElementException {
	return nextRule();
    }

    public Rule nextRule() throws java.util.NoSuchElementException {
	// Past the end or at a null slot it throws rather than returning null, so it agrees with
	// hasMoreElements.
	if (_next < _max && _rules[_next] != null)
	    return (_rules[_next++]);
	else
	    throw new java.util.NoSuchElementException();
    }
}
