/*
 * Tests pyj's conversion of engine lists and dicts, as handed over by Engine.toJava, into Vectors
 * and HashMaps at every nesting level, along with its check of whether one named class is or
 * extends another.
 */
package com.bravedor.pyJava;

import static org.junit.jupiter.api.Assertions.*;

import bravedor.Engine;
import bravedor.PyDict;
import bravedor.PyList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The bridge's conversions and class test, on values as the engine hands them over. */
class PyjTest {

    @Test
    void convertToJavaTurnsNestedListsAndDictsIntoVectorsAndHashMaps() {
        PyList inner = new PyList(List.of("a", 2));
        PyDict dict = new PyDict();
        dict.put("k", inner);
        PyList outer = new PyList(List.of(dict, "x"));
        // The outer list holds a dict whose value is a list, so the result must be a Vector
        // holding a HashMap that itself holds a Vector.
        Object v = pyj.convertToJava(Engine.toJava(outer));
        assertEquals(new Vector(List.of(new HashMap(Map.of("k", new Vector(List.of("a", 2)))), "x")), v);
        assertTrue(((Vector)v).get(0) instanceof HashMap);
        assertTrue(((Map)((Vector)v).get(0)).get("k") instanceof Vector);
        // A value that is not an engine container comes back equal to itself.
        assertEquals("plain", pyj.convertToJava("plain"));
    }

    @Test
    void classExtendsWalksTheSuperclassChain() {
        // A class counts as extending itself.
        assertTrue(pyj.classExtends("java.util.Vector", "java.util.Vector"));
        // AbstractList lies on Vector's superclass chain while HashMap does not.
        assertTrue(pyj.classExtends("java.util.Vector", "java.util.AbstractList"));
        assertFalse(pyj.classExtends("java.util.Vector", "java.util.HashMap"));
    }
}
