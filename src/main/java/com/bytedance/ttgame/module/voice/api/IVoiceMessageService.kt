/*
 * Marker type with no members; VoiceMessageService implements it.
 */
package com.bytedance.ttgame.module.voice.api

interface IVoiceMessageService
