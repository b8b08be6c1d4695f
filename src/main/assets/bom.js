function testFn() {
    WVLinkIntercept.showDialog("test");
}
