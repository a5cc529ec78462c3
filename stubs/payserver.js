// Stand-in for the SDK's payment server (a billing service, not rebuilt here): a plain local
// server on 127.0.0.1 for the README's example. Usage: node stubs/payserver.js PORT
// Answers are computed from each request; an order query always answers unpaid (status 0).
const http = require('http');
const port = Number(process.argv[2]);
const orders = new Map();
let next = 1;
// typeCode -> [gateway, method]; any other typeCode pays on the web page (behavior 1)
const gateways = { alipay: [200, 0], wechat: [201, 0], googleplay: [323, 0], wxmini: [366, 0],
  union: [528, 15], chinaums: [340, 1], jdpay: [554, 0], douyinpay: [557, 0] };

function order(req) {
  const orderNO = 'ZS' + Date.now() + String(next++).padStart(4, '0');
  orders.set(orderNO, req);
  const g = gateways[req.typeCode];
  if (!g) {
    return { code: 0, orderNO, behavior: 1, data: `http://127.0.0.1:${port}/pay/page?orderNO=${orderNO}` };
  }
  const data = g[0] === 366
    ? JSON.stringify({ appId: req.appId || '', payUrl: `/pages/pay?orderNO=${orderNO}` })
    : `orderNO=${orderNO}&amount=${req.amount}&productId=${req.productId}`;
  return { code: 0, orderNO, behavior: 0, gateway: g[0], method: g[1], data };
}

function ways(req) {
  const codes = (req.componentTypeCodes || '').split(',').filter(Boolean).concat('web');
  return { code: 0, data: codes.map((typeCode) => ({ typeCode, amount: req.amount })) };
}

function query(req) {
  return orders.has(req.orderNO) ? { code: 0, orderNO: req.orderNO, status: 0 } : { code: 1, msg: 'no such order' };
}

const routes = { '/pay/order': order, '/pay/ways': ways, '/pay/query': query };

http.createServer((request, response) => {
  let body = '';
  request.on('data', (chunk) => { body += chunk; });
  request.on('end', () => {
    const path = request.url.split('?')[0];
    console.log(request.method, request.url, body);
    if (path === '/pay/page') {
      response.writeHead(200, { 'Content-Type': 'text/html; charset=utf-8' });
      return response.end('<h1>Pay page: ' + request.url + ' (unpaid)</h1>');
    }
    let answer;
    try {
      answer = routes[path] && routes[path](JSON.parse(body));
    } catch (e) {
      answer = null;
    }
    response.writeHead(answer ? 200 : 400, { 'Content-Type': 'application/json' });
    response.end(JSON.stringify(answer || { code: 1, msg: 'bad request' }));
    console.log('  ->', JSON.stringify(answer));
  });
}).listen(port, '127.0.0.1', () => console.log('payserver on 127.0.0.1:' + port));
