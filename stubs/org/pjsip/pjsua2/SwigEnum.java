// Stands in for pjsip's pjsua2 Java binding (a native SIP and media engine no registry serves).
package org.pjsip.pjsua2;

/** What the binding's typesafe enums share: a name, a value, and the lookup by value. */
abstract class SwigEnum {
  private final String swigName;
  private final int swigValue;

  SwigEnum(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  static <T extends SwigEnum> T swigToEnum(T[] values, int swigValue) {
    for (T value : values)
      if (value.swigValue() == swigValue)
        return value;
    throw new IllegalArgumentException("No enum " + values.getClass().getComponentType() + " with value " + swigValue);
  }
}
