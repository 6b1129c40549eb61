/*
 * Behaves as VisionMapper under its own name; the protected constructor lets subclasses supply
 * theirs.
 */
package com.orange.tui.mappers;

public class IlliterateMapper extends VisionMapper {

    public static final String NAME = "IlliterateMapper";

    public IlliterateMapper() {
        super(NAME);
    }

    protected IlliterateMapper(String name) {
        super(name);
    }
}
