/*
 * Marker type with no members; SpeechRecognitionService implements it.
 */
package com.bytedance.ttgame.module.asr.api

interface ISpeechRecognitionService
