// Stand-in for com.opensource.svgaplayer.SVGAVideoEntity (SVGAPlayer-Android, not served): a parsed animation.
// The stand-in renders nothing, so the entity holds no frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
