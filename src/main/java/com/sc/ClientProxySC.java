/*
 * The side-dependent part of the start on a client: what the common proxy does, plus the
 * client's renderers and screens.
 */
package com.sc;

/** The proxy of a client (and of single player). */
public class ClientProxySC extends CommonProxySC {
}
