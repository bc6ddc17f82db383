package com.bravedor;

import com.bravedor.pyJava.ListUtil;
import com.bravedor.pyJava.PyjException;
import com.bravedor.pyJava.PyjPythonObject;
import com.bravedor.pyJava.pyj;

import java.util.Vector;

/** Utility routines shared by the various modules.
 */

public class Util
{
    private static PyjPythonObject pyBravedorNote = null;
    private static PyjPythonObject pyBravedorWarning = null;
    private static PyjPythonObject pyPrintOut = null;
    private static PyjPythonObject pyPrintErr = null;

    /** Split a string at unquoted sep characters
     */
    public static Vector split (String theLine, char sep)
    {
	// break the string down into separate parts, and trim each part
	// of leading/trailing whitespace
	Vector parts = new Vector();
	// Phase one cuts at every sep and trims each piece. Pieces left empty by leading, doubled or
	// trailing separators or by trimming are dropped, so "a,,b," and "a, ,b" give ["a", "b"].
	int pos = 0;
	int last = 0;
	while ((pos >= 0) && (last < theLine.length())) {
	    pos = theLine.indexOf(sep, last);
	    if ((pos >= 0) && (pos != last)) {
		String part = theLine.substring(last, pos).trim();
		if (part.length() > 0)
		    parts.add(part);
		last = pos + 1;
	    } else if (pos == last) {
		last++;
	    } else {
		if (theLine.substring(last).trim().length() > 0)
		    parts.add(theLine.substring(last).trim());
		break;
	    }
	}

	// rejoin those parts that have been broken by a separator character
	// within quotes
	Vector stringList = new Vector();
	int start = 0;
	while (start < parts.size()) {
	    int endPart = start;
	    char ch = ((String) parts.elementAt(start)).charAt(0);
	    // A part opening with a quote absorbs the following parts up to the first one ending in
	    // the same quote. For "a, 'b, c', d" split at ',', the parts "'b" and "c'" rejoin as
	    // "'b,c'" and the quotes are stripped to "b,c". The space after the separator was already
	    // trimmed away in phase one.
	    if ((ch == '"') || (ch == '\'')) {
		// start of a string: find its end
		while (endPart < parts.size()) {
		    String part = (String) parts.elementAt(endPart);
		    if (part.charAt(part.length()-1) == ch)
			break;
		    endPart++;
		}
		// With no closing quote, the part stands alone and keeps its quote mark.
		if (endPart == parts.size())
		    endPart = start;  // didn't find the end; forget the quotation
	    }

	    // now concatenate the parts of the string back together
	    String word = "";
	    for (int i = start; i < endPart + 1; i++) {
		word += parts.elementAt(i);
		if (i != endPart)
		    word += sep;
	    }
	    // Requiring more than one character stops a lone quote from counting as both the opening
	    // and the closing mark.
	    if ((word.length() > 1) &&
		(((word.charAt(0) == '"') &&
		  (word.charAt(word.length()-1) == '"')) ||
		 ((word.charAt(0) == '\'') &&
		  (word.charAt(word.length()-1) == '\''))))
		word = word.substring(1,word.length()-1);
	    stringList.add(word);

	    start = endPart + 1;
	}

	return stringList;
    }
    
    
    /** vanilla Python-like replacement
     */
    public static String replace (String pattern, String oldString, String newString)
    {
	// An empty oldString would be found at index 0 forever, so the input is returned unchanged
	// instead.
	if (oldString.length() == 0)
	    return pattern;

	String result = "";
	while (true) {
	    if (pattern.length() == 0)
		break;
	    int index = pattern.indexOf(oldString);
	    if (index == -1)
		break;
	    result += pattern.substring(0, index);
	    // Scanning resumes after each match, so inserted text is never rescanned: replace("aXbX",
	    // "X", "XX") gives "aXXbXX".
	    pattern = pattern.substring(index + oldString.length());
	    result += newString;
	}
	result += pattern;

	return result;
    }

    /* String.trim() does not remove quote mark from strings
     */
    public static String trim (String input)
    {
	String str = input.trim();

	// now remove any quote marks
	if (str.length() > 1) {
	    char first = str.charAt(0);
	    char last = str.charAt(str.length()-1);
	    if (((first == '"') && (last == '"')) ||
		((first == '\'') && (last == '\'')))
		str = str.substring(1, str.length()-1);
	}

	return str;
    }

    // Java version of Python join
    public static String join (Vector theList, String sep)
    {
	String output = "";
	for (int i = 0; i < theList.size(); i++) {
	    // Null entries add nothing, but the separator depends on position, so ["a", null] joins to
	    // "a,".
	    if (theList.elementAt(i) != null) {
		output += theList.elementAt(i).toString();
		if (i != theList.size() - 1)
		    output += sep;
	    }
	}

	return output;
    }	

    // Java version of Python join
    public static String join (String[] theList, String sep)
    {
	String output = "";
	for (int i = 0; i < theList.length; i++) {
	    if (theList[i] != null) {
		output += theList[i];
		if (i != theList.length - 1)
		    output += sep;
	    }
	}

	return output;
    }	

    
    // pass an informative comment to the Python side
    public static void note (String message)
    {
	Util.note(message, null, null, null, null);
    }

    public static void note (String message, String obj)
    {
	Util.note(message, obj, null, null, null);
    }

    public static void note (String message, String obj, String obj2, String obj3, String obj4)
    {
	// Bridge failures are swallowed so that reporting never throws into the caller.
	try {
	    // The Python function is looked up on first use and cached. A null lookup is retried on
	    // the next call.
	    if (pyBravedorNote == null) {
		pyBravedorNote = pyj.lookupModuleFunction("bravedor.com.bravedor._UtilJavaPyStub", "note");
	    }
	    if (pyBravedorNote != null) {
		// The stub always receives five arguments, with unused ones passed as null.
		Vector args = new Vector();
		args.addElement(message);
		args.addElement(obj);
		args.addElement(obj2);
		args.addElement(obj3);
		args.addElement(obj4);
		pyj.applyCallable(pyBravedorNote, new ListUtil(args));
	    }
	} catch (PyjException e) {
	    // do nothing: unflagged warning
	}
    }
    
    // pass a warning message to the Python side
    public static void warning (String message, String obj)
    {
	Util.warning(message, obj, null, null, null, null);
    }

    public static void warning (String message, String obj, String obj2, String obj3, String obj4, String obj5)
    {
	try {
	    if (pyBravedorWarning == null) {
		pyBravedorWarning = pyj.lookupModuleFunction("bravedor.com.bravedor._UtilJavaPyStub", "warning");
	    }
	    if (pyBravedorWarning != null) {
		// Here the stub always receives six arguments.
		Vector args = new Vector();
		args.addElement(message);
		args.addElement(obj);
		args.addElement(obj2);
		args.addElement(obj3);
		args.addElement(obj4);
		args.addElement(obj5);
		pyj.applyCallable(pyBravedorWarning, new ListUtil(args));
	    }
	} catch (PyjException e) {
	    // do nothing: unflagged warning
	}
    }

    // sort-of replace System.out.println by passing the message
    // to the Python side
    public static void println (String message)
    {
	try {
	    if (pyPrintOut == null)
		pyPrintOut = pyj.lookupModuleFunction("bravedor.com.bravedor._UtilJavaPyStub", "print_out");
	    // The message is passed as the single argument, not wrapped in a list.
	    if (pyPrintOut != null)
		pyj.applyCallable(pyPrintOut, message);
	} catch (PyjException e) {
	    // do nothing: unflagged warning
	}
    }
    
    // sort-of replace System.err.println by passing the message
    // to the Python side
    public static void printlnErr (String message)
    {
	try {
	    if (pyPrintErr == null)
		pyPrintErr = pyj.lookupModuleFunction("bravedor.com.bravedor._UtilJavaPyStub", "print_err");
	    if (pyPrintErr != null)
		pyj.applyCallable(pyPrintErr, message);
	} catch (PyjException e) {
	    // do nothing: unflagged warning
	}
    }
}
