// Stand-in for the download queue library's request priority.
package com.tonyodev.fetch2;

/**
 * Priority of a request; a free worker takes the highest priority first, then the oldest.
 */
public enum Priority {
    LOW,
    NORMAL,
    HIGH
}
