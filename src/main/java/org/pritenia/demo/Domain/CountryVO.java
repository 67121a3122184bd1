/*
 * Bundles three public strings with no accessors; each starts null.
 */
package org.pritenia.demo.Domain;

public class CountryVO {
    public String accessNo;
    public String langType;
    public String corpType;
}
