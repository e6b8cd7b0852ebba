package io.soft.potraitmodecamera.aaaaaaa.pubads;

import io.soft.potraitmodecamera.aaaaaaa.modal.AppList;

/**
 * An app of the ads list: the server sends it with the same fields as the "more apps" list.
 */
public class PubAdsList extends AppList {
}
