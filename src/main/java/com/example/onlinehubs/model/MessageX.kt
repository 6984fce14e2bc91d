package com.example.onlinehubs.model

/** An entry of messagemodel's message list; nothing reads its fields yet. */
class MessageX
