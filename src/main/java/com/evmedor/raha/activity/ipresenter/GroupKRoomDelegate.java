package com.evmedor.raha.activity.ipresenter;

/**
 * What GroupKRoomPresenter hands parts of its room work to. The presenter keeps a field of this
 * type and calls nothing on it yet.
 */
public class GroupKRoomDelegate {
}
