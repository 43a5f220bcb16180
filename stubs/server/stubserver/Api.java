/*
 * Part of the backend replacement (see StubServer): registers the paths of each area.
 */
package stubserver;

final class Api {
    private Api() {
    }

    static void registerAll() {
        LaunchApi.register();
        AccountApi.register();
        WalletApi.register();
        ImApi.register();
        HomeApi.register();
        OrderApi.register();
        PayApi.register();
        PlaceApi.register();
        CourierApi.register();
    }
}
