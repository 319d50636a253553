package com.velrotor.reader.base.network.repository

class KioskRepository
