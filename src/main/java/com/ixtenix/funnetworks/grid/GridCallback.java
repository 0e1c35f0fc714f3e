/*
 * Declares no methods; implementing it adds no behavior by itself.
 */
package com.ixtenix.funnetworks.grid;

public interface GridCallback {}
