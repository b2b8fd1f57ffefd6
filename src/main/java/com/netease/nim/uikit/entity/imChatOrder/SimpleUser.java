package com.netease.nim.uikit.entity.imChatOrder;

import java.io.Serializable;

/**
 * The user part of a WindowBean. Nothing in the app reads its fields, so it holds none.
 */
public class SimpleUser implements Serializable {
}
