package com.branelix.review.activity.activity;

/**
 * Relays video engine events to the screens. MyApplication only creates it; the screens get their
 * events from the handler they give the engine (see VideoChatViewActivity), so it holds nothing.
 */
public class EngineEventRelay {
}
