/*
 * The Renegades' stolen field generator: a field generator of no owner, kept charged by the stolen
 * solar panel beside it. While its field is up, it holds shut every camp safe inside it.
 */
package com.sc.tileentity;

/** A camp's stolen field generator. */
public class TileEntityStolenFieldSC extends TileEntityFieldGeneratorSC {
}
