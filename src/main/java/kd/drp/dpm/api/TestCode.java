/*
 * Declares an empty class with no fields or methods.
 */
package kd.drp.dpm.api;

public class TestCode {
}
