/*
 * A raw HashMap subtype that adds no fields or methods.
 */
package com.lorsanex.meitu.update;

import java.util.HashMap;

public final class BucketMap extends HashMap {
}
