package kd.drp.mdr.api;

/**
 * api基类
 */
public abstract class MdrApi {
}
