/*
 * Pairs a sound effect's index and name with its path, with no defaults, so every field must be
 * given.
 */
package com.obnolor.module.chat.room.entities

data class SoundEffect(val index: Int, val name: String, val path: String)
