package weidu.mini.ui;

/**
 * MyScrollView 滚到顶或底的监听(没有设置它的方法)
 */
interface ScrollListener {
}
