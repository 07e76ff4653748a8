package com.galnovik.wireless.eastlake.entity;

/** The same order as module.mainpage.mine.Order, under the name the order form imports. */
public class Order extends com.galnovik.wireless.eastlake.module.mainpage.mine.Order {
}
