package com.velrotor.reader.base.database.dao

class PodcastDaoHelper
