package com.example.onlinehubs.model

/** An entry of messagemodel's news list; nothing reads its fields yet. */
class New
