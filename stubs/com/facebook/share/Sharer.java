// Stand-in for the Facebook SDK, which is not rebuilt here.
package com.facebook.share;

public interface Sharer {
	class Result {}
}
