package com.tonyodev.fetch2;

/**
 * Stand-in for the fetch2 download library, which no registry here serves:
 * NeptuneConfigurationFragment only declares a field of this type.
 */
public interface Fetch {
}
